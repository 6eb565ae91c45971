package com.cyrovia.app.feature.mymatches

import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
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

/** From the start: Lin asks his players to reconfirm two matches; in 我的约球 → 我参加的 Chen confirms one and declines the other. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MyMatchesReconfirmStartTest {
    companion object {
        private const val DB = "69213bf90008f76dea4c"

        private fun chenIn(matchId: String) = TestBackend.server.store.documents(DB, "match_members")
            .single { it.get("match_id").asString == matchId && it.get("user_id").asString == "u-player-2" }

        @BeforeClass @JvmStatic
        fun startServer() {
            TestBackend.start()
            val store = TestBackend.server.store
            store.create(DB, "matches", "m-rally-5", JsonObject().apply {
                addProperty("creator_id", "u-host-1"); addProperty("title", "Sunday rally"); addProperty("district", "Xuhui")
                addProperty("venue_name", "Xujiahui Tennis Center"); addProperty("start_time", "2030-01-06T09:00:00+08:00")
                addProperty("end_time", "2030-01-06T11:00:00+08:00"); addProperty("participant_capacity", 4); addProperty("status", "open")
            })
            listOf("u-host-1", "u-player-2").forEach { user ->
                store.create(DB, "match_members", null, JsonObject().apply {
                    addProperty("match_id", "m-rally-5"); addProperty("user_id", user); addProperty("status", "joined")
                })
            }
            listOf("m-seed-1", "m-rally-5").forEach { id ->
                store.update(DB, "match_members", chenIn(id).get("\$id").asString, JsonObject().apply { addProperty("reconfirm_status", "pending") })
            }
        }
    }

    @Test
    fun aMemberConfirmsOneMatchAndDeclinesTheOther() {
        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await(activity, "the bottom tabs") { "我的" in it }
        ScreenReader.click(activity, "我的")
        await(activity, "the profile tab") { "我的约球" in it }
        ScreenReader.click(activity, "我的约球")
        await(activity, "the tabs' counts") { "我参加的 2" in it }
        ScreenReader.click(activity, "我参加的 2")
        await(activity, "the two reconfirm prompts") { texts -> "Sunday rally" in texts && texts.count { it == "发起人请你确认是否到场" } == 2 }

        // The rows come newest first: Sunday rally (2030), then Evening doubles.
        ScreenReader.click(activity, "确认参加")
        await(activity, "one prompt left") { texts -> texts.count { it == "发起人请你确认是否到场" } == 1 }
        assertEquals("confirmed", chenIn("m-rally-5").get("reconfirm_status").asString)

        ScreenReader.click(activity, "不去了")
        awaitWindows("the decline dialog") { "确认后你将退出这场球局" in it }
        clickInWindows("不去了")
        await(activity, "Evening doubles gone from the joined list") { "Sunday rally" in it && "Evening doubles" !in it && "发起人请你确认是否到场" !in it }
        assertEquals("declined", chenIn("m-seed-1").get("reconfirm_status").asString)
        assertEquals("left", chenIn("m-seed-1").get("status").asString)
    }
}
