/*
 * A user with no circle, u-player-2, goes from the profile tab to 我的球圈 and its empty state, then
 * opens the create form. The test types a name through the semantics tree and submits. It then
 * waits for the list to show the new circle with the form gone. Finally it checks that the store
 * holds exactly one circle with that name, created by u-player-2, and exactly one membership row
 * for it, which makes u-player-2 the owner.
 */
package com.cyrovia.app.feature.circles

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.ScreenReader.awaitText
import com.cyrovia.app.ScreenReader.nodes
import com.cyrovia.app.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: a user with no circle opens 我的球圈 on the profile tab and creates one. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CreateCircleStartTest : FromStart() {
    @Test
    fun aUserCreatesACircleFromMyCircles() {
        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.await(activity, "the start screen") { "我的" in it }
        ScreenReader.click(activity, "我的")
        awaitText(activity, "the profile tab", "我的球圈")
        ScreenReader.click(activity, "我的球圈")
        awaitText(activity, "my circles, still empty", "还没加入球圈")
        ScreenReader.click(activity, "创建球圈")
        awaitText(activity, "the create form", "球圈名称")

        // The name field is the form's first text field; the submit button is the last "创建球圈" (the first is the title).
        nodes(activity).first { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Dawn patrol"))
        // The pause lets the typed name reach the form's state before submit is pressed.
        ScreenReader.settle(500)
        // Text nodes often carry no click action of their own, so the loop climbs parents until
        // one has it; at a root with no clickable ancestor, parent!! throws.
        var submit = nodes(activity).last { "创建球圈" in it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }
        while (submit.config.getOrNull(SemanticsActions.OnClick) == null) submit = submit.parent!!
        submit.config[SemanticsActions.OnClick].action!!.invoke()

        // Once created, the form returns to my circles, which lists the new circle.
        runCatching {
            await(activity, "the return to my circles") { "我的球圈" in it && "Dawn patrol" in it && "球圈名称" !in it }
        }.getOrElse { throw AssertionError("${it.message}: ${ScreenReader.texts(activity)}") }
        val created = TestBackend.server.store.documents("69213bf90008f76dea4c", "circles").filter { it.get("name")?.asString == "Dawn patrol" }
        assertEquals(created.toString(), "u-player-2", created.single().get("creator_id").asString)
        val owner = TestBackend.server.store.documents("69213bf90008f76dea4c", "circle_members")
            .single { it.get("circle_id")?.asString == created.single().get("\$id").asString }
        assertEquals("u-player-2", owner.get("user_id").asString)
        assertEquals("owner", owner.get("role").asString)
    }
}
