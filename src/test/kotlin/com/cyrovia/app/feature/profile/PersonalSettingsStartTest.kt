package com.cyrovia.app.feature.profile

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.TestBackend
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.handlers.HomeHandlers

/** From the start: a user changes their nickname from the profile tab's 编辑资料, and the server keeps it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PersonalSettingsStartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() = TestBackend.start()
    }

    /** Types [text] into the text field that holds [current] (ScreenReader has no typing of its own). */
    private fun type(activity: Activity, current: String, text: String) {
        fun find(view: View): SemanticsNode? {
            if (view is ViewRootForTest) {
                fun visit(node: SemanticsNode): SemanticsNode? =
                    if (node.config.getOrNull(SemanticsProperties.EditableText)?.text == current) node
                    else node.children.firstNotNullOfOrNull(::visit)
                visit(view.semanticsOwner.unmergedRootSemanticsNode)?.let { return it }
            }
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))?.let { return it }
            return null
        }
        ScreenReader.layout(activity.window.decorView)
        val node = find(activity.window.decorView) ?: error("no field holding \"$current\": ${ScreenReader.texts(activity)}")
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        ScreenReader.settle(300)
    }

    private fun await(activity: Activity, what: String, done: (List<String>) -> Boolean) = TestBackend.awaitUntil(what) {
        ScreenReader.settle(200)
        ScreenReader.layout(activity.window.decorView)
        done(ScreenReader.texts(activity))
    }

    @Test
    fun aUserRenamesThemselves() {
        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await(activity, "the bottom tabs") { "我的" in it }
        ScreenReader.click(activity, "我的")
        await(activity, "the profile tab's edit entry") { "编辑资料" in it }
        ScreenReader.click(activity, "编辑资料")
        // The form opens filled from the server's profile.
        await(activity, "the filled form") { "保存" in it && "Chen" in it }

        type(activity, "Chen", "陈小明")
        ScreenReader.click(activity, "保存")

        // A saved profile returns to the profile tab, which shows the new name.
        await(activity, "the profile tab with the new name") { "陈小明" in it && "保存" !in it }
        val user = TestBackend.server.store.find(HomeHandlers.DATABASE_ID, "users", "u-player-2") ?: error("no user document")
        assertEquals("陈小明", user.get("nickname").asString)
    }
}
