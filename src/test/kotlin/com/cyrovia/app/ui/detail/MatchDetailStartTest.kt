package com.cyrovia.app.ui.detail

import android.view.View
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: a player opens "Evening doubles" from home's matches tab, sees its detail, joins, and the server lists them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MatchDetailStartTest {
    companion object {
        private const val DB = "69213bf90008f76dea4c"

        @BeforeClass @JvmStatic
        fun startServer() {
            TestBackend.start()
            TestBackend.server.accounts.ensureUser("u-joiner-3", "Wang")
            TestBackend.server.store.create(DB, "users", "u-joiner-3", JsonObject().apply {
                addProperty("user_id", "u-joiner-3")
                addProperty("nickname", "Wang")
                addProperty("avatar", "")
            })
        }

        /** The app's windows (the activity's and its dialogs'): ScreenReader reads the activity's only. */
        private fun windows(): List<View> {
            val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
            val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<*>
            return views.filterIsInstance<View>()
        }

        private fun nodes(view: View): List<SemanticsNode> {
            val out = mutableListOf<SemanticsNode>()
            fun visit(node: SemanticsNode) {
                out += node
                node.children.forEach(::visit)
            }
            fun walk(v: View) {
                if (v is ViewRootForTest) visit(v.semanticsOwner.unmergedRootSemanticsNode)
                if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
            walk(view)
            return out
        }

        private fun texts(): List<String> = windows().flatMap { root ->
            ScreenReader.layout(root)
            nodes(root).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        }

        /** Clicks [label] in the topmost window that shows it (a dialog before the screen under it). */
        private fun clickInWindows(label: String) {
            val node = windows().reversed().firstNotNullOfOrNull { root ->
                ScreenReader.layout(root)
                nodes(root).firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } }
            } ?: error("no \"$label\" on the screen: ${texts()}")
            var target: SemanticsNode = node
            while (target.config.getOrNull(SemanticsActions.OnClick) == null) target = target.parent ?: error("\"$label\" is not clickable")
            target.config[SemanticsActions.OnClick].action!!.invoke()
            ScreenReader.settle(500)
        }

        private fun awaitTexts(what: String, done: (List<String>) -> Boolean) = runCatching {
            TestBackend.awaitUntil(what) {
                ScreenReader.settle(200)
                done(texts())
            }
        }.getOrElse { throw AssertionError("${it.message}: ${texts()}") }
    }

    @Test
    fun aPlayerOpensEveningDoublesAndJoinsIt() {
        TestBackend("u-joiner-3")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.settle()
        ScreenReader.click(activity, "球局")
        awaitTexts("the matches list") { "Evening doubles" in it }
        ScreenReader.click(activity, "Evening doubles")
        awaitTexts("the match detail") { "球局详情" in it && "Xujiahui Tennis Center · Xuhui" in it && "报名" in it }
        val before = texts()
        assertTrue(before.toString(), "¥60/人" in before)
        assertTrue(before.toString(), "Lin" in before && "Chen" in before && "Wang" !in before)

        clickInWindows("报名")
        awaitTexts("the join dialog") { "确认报名" in it }
        clickInWindows("确认报名")

        awaitTexts("the joined detail") { "你已报名" in it && "Wang" in it && "报名成员 · 3" in it }
        val members = TestBackend.server.store.documents(DB, "match_members")
            .filter { it.get("match_id")?.asString == "m-seed-1" && it.get("status")?.asString == "joined" }
            .map { it.get("user_id").asString }
        assertTrue(members.toString(), "u-joiner-3" in members)
        assertTrue(TestBackend.server.store.find(DB, "matches", "m-seed-1")!!.get("participant_count").asInt == 3)
    }
}
