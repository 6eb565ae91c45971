package com.cyrovia.app.feature.credit

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.TestBackend
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: 我的 → 信用分 shows the score, level and records that the server keeps for the user. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CreditScoreStartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() = TestBackend.start()
    }

    @Test
    fun theCreditPageShowsTheUsersScoreFromTheServer() {
        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.settle()
        ScreenReader.click(activity, "我的")
        awaitText(activity, "the profile tab", "我的约球")
        scrollTo(activity, "信用分")
        ScreenReader.click(activity, "信用分")
        // The seeded score 720 is level C on the server; its record shows with its change.
        awaitText(activity, "the user's score", "720")
        awaitText(activity, "the user's level", "信用等级 C")
        awaitText(activity, "the match totals", "完成球局 11/12")
        awaitText(activity, "the credit record", "按时完成球局")
        awaitText(activity, "the record's change", "+5")
    }

    /** Scrolls the profile's list until [label] is composed. */
    private fun scrollTo(activity: MainActivity, label: String) {
        repeat(20) {
            ScreenReader.layout(activity.window.decorView)
            if (label in ScreenReader.texts(activity)) return
            nodes(activity).lastOrNull { it.config.getOrNull(SemanticsActions.ScrollBy) != null }
                ?.config?.get(SemanticsActions.ScrollBy)?.action?.invoke(0f, 600f)
            ScreenReader.settle(300)
        }
    }

    private fun nodes(activity: MainActivity): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun walk(view: View) {
            if (view is ViewRootForTest) {
                fun visit(node: SemanticsNode) { out += node; node.children.forEach(::visit) }
                visit(view.semanticsOwner.unmergedRootSemanticsNode)
            }
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }

    private fun awaitText(activity: MainActivity, what: String, text: String) = runCatching {
        TestBackend.awaitUntil(what) {
            ScreenReader.settle(200)
            ScreenReader.layout(activity.window.decorView)
            text in ScreenReader.texts(activity)
        }
    }.getOrElse { throw AssertionError("${it.message}: ${ScreenReader.texts(activity)}") }
}
