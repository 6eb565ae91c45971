package com.cyrovia.app.feature.mymatches

import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.Functions

/** From the start: 我的 → 我的约球 lists the matches the user started and, on its second tab, one they joined on the server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MyMatchesStartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() {
            TestBackend.start()
            // Lin opens a match and the player joins it from their phone.
            TestBackend.server.store.create("69213bf90008f76dea4c", "matches", "m-rally-3", JsonObject().apply {
                addProperty("creator_id", "u-host-1"); addProperty("title", "Sunday rally"); addProperty("district", "Xuhui")
                addProperty("venue_name", "Xujiahui Tennis Center"); addProperty("start_time", "2030-01-06T09:00:00+08:00")
                addProperty("end_time", "2030-01-06T11:00:00+08:00"); addProperty("participant_capacity", 4); addProperty("status", "open")
            })
            TestBackend.server.store.create("69213bf90008f76dea4c", "match_members", null, JsonObject().apply {
                addProperty("match_id", "m-rally-3"); addProperty("user_id", "u-host-1"); addProperty("role", "host"); addProperty("status", "joined")
            })
            val body = JsonObject().apply { addProperty("match_id", "m-rally-3") }
            Functions.execute(TestBackend.server, "match-join-v2", JsonObject().apply { addProperty("body", body.toString()) }, "u-player-2")
        }
    }

    @Test
    fun myMatchesListsAMatchTheUserJoined() {
        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await(activity, "the bottom tabs") { "我的" in it }
        ScreenReader.click(activity, "我的")
        await(activity, "the profile tab") { "我的约球" in it }
        ScreenReader.click(activity, "我的约球")
        // The first tab holds the matches the user started; the tabs' counts come from the server.
        await(activity, "the matches the user started") { "Morning singles" in it && "我参加的 2" in it }
        // The summary over the tabs labels the user's two counts.
        await(activity, "the summary") { "我发起的" in it && "我参与的" in it }
        ScreenReader.click(activity, "我参加的 2")
        await(activity, "the matches the user joined") { "Sunday rally" in it }
        val texts = ScreenReader.texts(activity)
        assertTrue(texts.toString(), "Evening doubles" in texts && "Morning singles" !in texts)
    }
}
