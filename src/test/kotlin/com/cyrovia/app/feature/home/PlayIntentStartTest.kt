package com.cyrovia.app.feature.home

import android.Manifest
import android.app.Application
import android.view.View
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.TestBackend
import java.time.LocalDate
import java.time.ZoneId
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.handlers.HomeHandlers

/** From the start: near Shanghai, a user marks the days he wants to play from his own card on the partner page; the server stores them and the matches page shows them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PlayIntentStartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() = TestBackend.start()

        /** The app's windows (the activity's and its sheets'): ScreenReader reads the activity's only. */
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

        /** Clicks [label] in the topmost window that shows it (a sheet before the screen under it). */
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
    fun aUserSavesTheDaysHeWantsToPlay() {
        // The player stands in Shanghai and lets the app locate him; home maps his place to the region list's city.
        System.setProperty("standin.location", "31.2304,121.4737")
        shadowOf(RuntimeEnvironment.getApplication() as Application)
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        TestBackend("u-player-2")
        Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.settle()
        // Home opens on the partner page (找搭子); his own card says he hasn't gone public and opens his play-intent sheet.
        awaitTexts("the player's own card") { "尚未选择长期公开" in it }
        clickInWindows("尚未选择长期公开")
        awaitTexts("the play-intent sheet") { "想打哪几天" in it && "明天" in it && "上午" in it }
        clickInWindows("明天")
        clickInWindows("上午")
        awaitTexts("one day picked") { "保存 · 已选 1 天" in it }
        clickInWindows("保存 · 已选 1 天")

        val tomorrow = LocalDate.now(ZoneId.of("Asia/Shanghai")).plusDays(1).toString()
        TestBackend.awaitUntil("the intent stored") {
            ScreenReader.settle(200)
            HomeHandlers.DATABASE_ID.let { db -> TestBackend.server.store.documents(db, "match_play_intents") }
                .any { it.get("user_id")?.asString == "u-player-2" }
        }
        val saved = TestBackend.server.store.documents(HomeHandlers.DATABASE_ID, "match_play_intents")
            .single { it.get("user_id")?.asString == "u-player-2" }
        assertTrue(saved.toString(), saved.get("city_code").asString == "310100" &&
            saved.getAsJsonArray("play_dates").map { it.asString } == listOf(tomorrow) && saved.get("time_from")?.asString == "08:00")
        // The sheet closes; the matches page heads its list with his saved slot and radius.
        awaitTexts("the sheet closed") { "想打哪几天" !in it }
        clickInWindows("球局")
        awaitTexts("the saved intent on the matches page") { "上午 · 5 公里内" in it }
    }
}
