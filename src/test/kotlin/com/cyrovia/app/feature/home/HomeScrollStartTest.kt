package com.cyrovia.app.feature.home

import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.google.gson.JsonObject
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * From the start: home's matches tab scrolls through a list longer than the screen (the header above it collapses as
 * it goes), down to its last match.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class HomeScrollStartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() {
            TestBackend.start()
            // Twelve open matches in Shanghai, a day apart, after the two seeded ones.
            for (i in 1..12) {
                TestBackend.server.store.create("69213bf90008f76dea4c", "matches", "m-scroll-$i", JsonObject().apply {
                    addProperty("title", "Scroll match $i")
                    addProperty("status", "open")
                    addProperty("creator_id", "u-host-1")
                    addProperty("start_time", "2027-01-%02dT19:00:00+08:00".format(i))
                    addProperty("participant_capacity", 4)
                    addProperty("latitude", 31.2)
                    addProperty("longitude", 121.45)
                })
            }
        }
    }

    @Test
    fun theListScrollsToItsLastMatch() {
        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.await(activity, "the start screen") { "球局" in it }
        ScreenReader.click(activity, "球局")
        await(activity, "the matches list") { "Evening doubles" in it }
        // The list: the innermost scrollable that holds the first match.
        fun list() = ScreenReader.nodes(activity).last { node ->
            node.config.getOrNull(SemanticsActions.ScrollBy) != null &&
                ScreenReader.holds(node) { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Evening doubles" || it.text.startsWith("Scroll match") } }
        }
        repeat(40) {
            if ("Scroll match 12" in ScreenReader.texts(activity)) return@repeat
            list().config[SemanticsActions.ScrollBy].action!!.invoke(0f, 800f)
            ScreenReader.settle(300)
        }
        await(activity, "the last match") { "Scroll match 12" in it }
    }
}
