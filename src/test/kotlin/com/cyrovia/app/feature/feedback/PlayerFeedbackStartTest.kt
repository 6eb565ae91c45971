/*
 * Seeds a match that began a day before the run, with host and player both joined and checked in,
 * plus the host's feedback to the player with play_again set. The server is started and seeded
 * once for the class in @BeforeClass. As u-player-2, the test walks 我的 → 我的约球 → 我参加的 to the
 * match's 评价球友. It rates the host 准时 with 下次还约, then checks the stored row. Reopening then shows
 * 互相还约, since both feedback rows now want to play again.
 */
package com.cyrovia.app.feature.feedback

import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.ScreenReader.awaitWindows
import com.cyrovia.app.ScreenReader.clickInWindows
import com.cyrovia.app.TestBackend
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.OffsetDateTime
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * From the start: after yesterday's "Saturday hit", which Lin and Chen both checked in to, Chen opens 我的 → 我的约球 →
 * 我参加的 → 评价球友, tags Lin 准时 with 下次还约; Lin had already asked to play again, so reopened it shows 互相还约.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PlayerFeedbackStartTest {
    companion object {
        private const val DB = "69213bf90008f76dea4c"

        @BeforeClass @JvmStatic
        fun startServer() {
            TestBackend.start()
            val store = TestBackend.server.store
            // The start is one day back and the end two hours after it, so both are behind the run
            // time whenever it runs.
            val start = OffsetDateTime.now().minusDays(1)
            store.create(DB, "matches", "m-past-4", JsonObject().apply {
                addProperty("creator_id", "u-host-1"); addProperty("title", "Saturday hit"); addProperty("district", "Xuhui")
                addProperty("venue_name", "Xujiahui Tennis Center"); addProperty("start_time", start.toString())
                // The capacity of 2 matches the two members seeded below.
                addProperty("end_time", start.plusHours(2).toString()); addProperty("participant_capacity", 2); addProperty("status", "open")
            })
            // Both users are joined and checked in, each under their own role.
            listOf("u-host-1" to "host", "u-player-2" to "member").forEach { (user, role) ->
                store.create(DB, "match_members", null, JsonObject().apply {
                    addProperty("match_id", "m-past-4"); addProperty("user_id", user); addProperty("role", role)
                    addProperty("status", "joined"); addProperty("checkin_status", "checked_in")
                })
            }
            // This is the host's half of the mutual wish: empty tags, play_again true. It exists
            // before the test runs, so the badge can only appear once the player adds theirs.
            store.create(DB, "player_feedback", null, JsonObject().apply {
                addProperty("match_id", "m-past-4"); addProperty("from_user", "u-host-1"); addProperty("to_user", "u-player-2")
                add("tags", JsonArray()); addProperty("play_again", true)
            })
        }
    }

    @Test
    fun aPlayerRatesTheHostAfterTheMatch() {
        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await(activity, "the bottom tabs") { "我的" in it }
        ScreenReader.click(activity, "我的")
        await(activity, "the profile tab") { "我的约球" in it }
        ScreenReader.click(activity, "我的约球")
        // The tab's label carries its count, so it is awaited and clicked by the full text, which
        // also waits for the count to load.
        await(activity, "the tabs' counts") { "我参加的 2" in it }
        ScreenReader.click(activity, "我参加的 2")
        await(activity, "the finished match") { "Saturday hit" in it && "评价球友" in it }
        ScreenReader.click(activity, "评价球友")

        // The match detail opens (open=feedback) with the rating sheet over it.
        awaitWindows("the rating sheet") { "球局详情" in it && "Lin" in it && "准时" in it && "下次还约" in it && "提交评价" in it }
        // With only the host's play_again stored, the badge must not show yet.
        assertEquals(false, "互相还约" in ScreenReader.windowTexts())
        clickInWindows("准时")
        clickInWindows("下次还约")
        clickInWindows("提交评价")
        // Submitting is asynchronous, so the server's store is polled for the player's row.
        TestBackend.awaitUntil("the stored feedback") {
            TestBackend.server.store.documents(DB, "player_feedback").any { it.get("from_user").asString == "u-player-2" }
        }
        // single fails if the submit stored more than one row from the player.
        val mine = TestBackend.server.store.documents(DB, "player_feedback").single { it.get("from_user").asString == "u-player-2" }
        assertEquals("u-host-1", mine.get("to_user").asString)
        // The tag shown as 准时 is stored as "punctual".
        assertEquals(listOf("punctual"), mine.getAsJsonArray("tags").map { it.asString })
        assertEquals(true, mine.get("play_again").asBoolean)

        // The detail's own 评价球友 reopens the rating, which now shows that both want to play again.
        ScreenReader.click(activity, "评价球友")
        // This needs both rows to have play_again, the seeded one and the one just stored.
        awaitWindows("the mutual badge") { "Lin" in it && "互相还约" in it }
    }
}
