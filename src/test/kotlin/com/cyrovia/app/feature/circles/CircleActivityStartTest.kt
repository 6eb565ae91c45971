/*
 * Signs in as u-host-1, opens the seeded circle c-seed-1 and publishes an activity from the 活动
 * tab, through a form shown in a separate window. Each effect on the server is polled from the
 * store while the UI settles in between. The order is the activity document, then the owner's
 * signup, then participant_count reaching 1. Only after that are the screen's cancel button and
 * count checked.
 */
package com.cyrovia.app.feature.circles

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.cyrovia.app.FromStart
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.awaitText
import com.cyrovia.app.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: a circle's owner publishes an activity on the circle's activities tab and signs up for it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CircleActivityStartTest : FromStart() {
    @Test
    fun theOwnerPublishesAnActivityAndSignsUp() {
        TestBackend("u-host-1")
        val store = TestBackend.server.store
        val db = "69213bf90008f76dea4c"
        val activity = CircleSteps.openSeededCircle()
        awaitText(activity, "the circle's detail", "活动")
        ScreenReader.click(activity, "活动")
        awaitText(activity, "the publish button", "发布活动")
        ScreenReader.click(activity, "发布活动")
        ScreenReader.awaitWindows("the activity form") { "标题" in it }
        typeInWindows("title", "Doubles night")
        typeInWindows("location", "Xujiahui courts")
        ScreenReader.clickInWindows("发布")

        // A lambda rather than a value, so each call reads the store again; single() below also
        // proves that only one activity was made for the circle.
        val created = { store.documents(db, "circle_activities").filter { it.get("circle_id")?.asString == "c-seed-1" } }
        TestBackend.awaitUntil("the activity on the server") {
            // The UI gets 200 ms to settle before each poll of the store.
            ScreenReader.settle(200)
            created().any { it.get("title")?.asString == "Doubles night" }
        }
        assertEquals("Xujiahui courts", created().single().get("location").asString)
        awaitText(activity, "the activity's card", "Doubles night")
        awaitText(activity, "the activity's place", "Xujiahui courts")
        ScreenReader.click(activity, "报名")
        TestBackend.awaitUntil("the sign-up on the server") {
            ScreenReader.settle(200)
            store.documents(db, "circle_activity_signups")
                .any { it.get("user_id")?.asString == "u-host-1" && it.get("status")?.asString == "signed_up" }
        }
        // The server stores the sign-up, then counts it on the activity.
        TestBackend.awaitUntil("the count on the server") { created().single().get("participant_count")?.asInt == 1 }
        awaitText(activity, "the cancel button", "取消报名")
        awaitText(activity, "the sign-up count", "报名成员 · 1")
    }

    /** Types [text] into the field tagged [tag] in the topmost window that holds it (the form is a sheet, a window of its own). */
    private fun typeInWindows(tag: String, text: String) {
        // Windows are searched from last to first, so the sheet opened on top wins over the screen
        // beneath it. Each root is laid out before its nodes are read.
        val field = ScreenReader.windows().reversed().firstNotNullOf { root ->
            ScreenReader.layout(root)
            ScreenReader.nodes(root).firstOrNull { it.config.getOrNull(SemanticsProperties.TestTag) == tag }
        }
        // The tag may sit on a wrapper rather than on the editable node. The tree below it is
        // therefore walked level by level, and the first node with a SetText action is used.
        val node = generateSequence(listOf(field)) { level -> level.flatMap { it.children }.takeIf { it.isNotEmpty() } }.flatten()
            .first { it.config.getOrNull(SemanticsActions.SetText) != null }
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        ScreenReader.settle(300)
    }
}
