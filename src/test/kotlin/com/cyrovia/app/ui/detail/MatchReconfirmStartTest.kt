/*
 * Plays Chen (u-player-2) declining a reconfirm request on "Evening doubles". Class setup starts
 * the test backend once and marks Chen's match_members row for m-seed-1 as reconfirm_status
 * pending, which brings up the reconfirm bar on the match detail. The test taps 不去了 on the bar,
 * then the dialog's 不去了, and waits until the count reads 1 and both Chen and the bar are gone. It
 * then checks that the row holds reconfirm_status declined and status left.
 */
package com.cyrovia.app.ui.detail

import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.awaitWindows
import com.cyrovia.app.ScreenReader.clickInWindows
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: Lin asked his players to reconfirm "Evening doubles"; Chen opens it and answers 不去了. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MatchReconfirmStartTest {
    companion object {
        private const val DB = "69213bf90008f76dea4c"

        /**
         * The row is looked up again on every call, so the assertions see it as the app left it;
         * single throws unless exactly one row matches.
         */
        private fun chen() = TestBackend.server.store.documents(DB, "match_members")
            .single { it.get("match_id").asString == "m-seed-1" && it.get("user_id").asString == "u-player-2" }

        @BeforeClass @JvmStatic
        fun startServer() {
            TestBackend.start()
            // The row is addressed by its "$id", written \$id so that Kotlin does not read it as a
            // string template.
            TestBackend.server.store.update(DB, "match_members", chen().get("\$id").asString, JsonObject().apply { addProperty("reconfirm_status", "pending") })
        }
    }

    @Test
    fun aMemberDeclinesEveningDoubles() {
        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.await(activity, "the start screen") { "球局" in it }
        ScreenReader.click(activity, "球局")
        awaitWindows("the matches list") { "Evening doubles" in it }
        ScreenReader.click(activity, "Evening doubles")
        awaitWindows("the reconfirm bar") { "发起人请你确认是否到场" in it && "不去了" in it && "确认参加" in it }

        clickInWindows("不去了")
        awaitWindows("the decline dialog") { "确认后你将退出这场球局" in it }
        clickInWindows("不去了")

        awaitWindows("the match without Chen") { "报名" in it && "报名成员 · 1" in it && "Chen" !in it && "发起人请你确认是否到场" !in it }
        assertEquals("declined", chen().get("reconfirm_status").asString)
        assertEquals("left", chen().get("status").asString)
    }
}
