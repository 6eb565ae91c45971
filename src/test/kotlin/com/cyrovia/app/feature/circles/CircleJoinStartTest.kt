package com.cyrovia.app.feature.circles

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.TestBackend
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: on the feed tab's circles page a user opens an open circle and joins it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CircleJoinStartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() = TestBackend.start()
    }

    @Test
    fun aUserOpensACircleAndJoinsIt() {
        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.settle()
        ScreenReader.click(activity, "发现")
        ScreenReader.click(activity, "球圈")
        awaitText(activity, "the circles page", "Weekend hitters")
        ScreenReader.click(activity, "Weekend hitters")
        awaitText(activity, "the circle's detail", "申请加入")
        assertTrue(ScreenReader.texts(activity).toString(), "1 人" in ScreenReader.texts(activity))

        ScreenReader.click(activity, "申请加入")
        TestBackend.awaitUntil("the join dialog") {
            ScreenReader.settle(200)
            dialogButton("发送申请") != null
        }
        dialogButton("发送申请")!!.config[SemanticsActions.OnClick].action!!.invoke()
        // The members section lists the new member; the join button is gone.
        awaitText(activity, "the circle as a member", "2 人")
        assertTrue(ScreenReader.texts(activity).toString(), "Chen" in ScreenReader.texts(activity))
        assertFalse(ScreenReader.texts(activity).toString(), "申请加入" in ScreenReader.texts(activity))

        val memberships = TestBackend.server.store.documents("69213bf90008f76dea4c", "circle_members")
            .filter { it.get("circle_id")?.asString == "c-seed-1" && it.get("user_id")?.asString == "u-player-2" }
        assertTrue(memberships.toString(), memberships.single().get("status").asString == "active")
    }

    /**
     * The clickable node labelled [label] in the topmost dialog window: a Compose Dialog is a window of its own, which
     * ScreenReader (the activity's window only) doesn't see.
     */
    private fun dialogButton(label: String): SemanticsNode? {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }
            .get(global.getMethod("getInstance").invoke(null)) as List<*>
        val root = views.lastOrNull() as? View ?: return null
        ScreenReader.layout(root)
        fun find(view: View): SemanticsNode? {
            if (view is ViewRootForTest) {
                fun visit(node: SemanticsNode): SemanticsNode? =
                    if (label in node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }) node
                    else node.children.firstNotNullOfOrNull(::visit)
                visit(view.semanticsOwner.unmergedRootSemanticsNode)?.let { return it }
            }
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))?.let { return it }
            return null
        }
        var node = find(root) ?: return null
        while (node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent ?: return null
        return node
    }

    private fun awaitText(activity: MainActivity, what: String, text: String) = runCatching {
        TestBackend.awaitUntil(what) {
            ScreenReader.settle(200)
            ScreenReader.layout(activity.window.decorView)
            text in ScreenReader.texts(activity)
        }
    }.getOrElse { throw AssertionError("${it.message}: ${ScreenReader.texts(activity)}") }
}
