package com.cyrovia.app.feature.messages

import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.awaitWindows
import com.cyrovia.app.ScreenReader.clickInWindows
import com.cyrovia.app.TestBackend
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: Chen opens Evening doubles' group chat from the match and agrees on its under-filled vote card. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MatchVoteStartTest : FromStart() {
    @Test
    fun aMemberAgreesToStartTheUnderfilledMatchFromItsGroupChat() {
        // The server has posted the vote card in Evening doubles' group chat (2 of 4 players; both must agree).
        val store = TestBackend.server.store
        val members = JsonArray().apply { add("u-host-1"); add("u-player-2") }
        val chat = store.create("69213bf90008f76dea4c", "chats", null, JsonObject().apply {
            addProperty("type", "match"); addProperty("match_id", "m-seed-1"); add("member_ids", members); addProperty("name", "Evening doubles")
        })
        val vote = store.create("69213bf90008f76dea4c", "messages", null, JsonObject().apply {
            addProperty("chat_id", chat.get("\$id").asString); addProperty("sender_id", "system"); add("member_ids", members)
            addProperty("content_type", "system"); addProperty("system_event", "match_underfilled_vote"); addProperty("content_text", "人数不足，是否开局？")
            addProperty("extra_data", JsonObject().apply { addProperty("match_id", "m-seed-1"); addProperty("vote_id", "v1"); add("member_ids", members); addProperty("status", "pending"); addProperty("required_count", 2); addProperty("max_count", 4); addProperty("current_count", 2) }.toString())
            addProperty("status", "sent"); addProperty("is_recalled", false); add("read_by", JsonArray()); addProperty("created_at", System.currentTimeMillis())
        })
        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.await(activity, "the start screen") { "球局" in it }
        ScreenReader.click(activity, "球局")
        awaitWindows("the matches list") { "Evening doubles" in it }
        ScreenReader.click(activity, "Evening doubles")
        awaitWindows("the match detail") { "进入群聊" in it }
        clickInWindows("进入群聊")
        awaitWindows("the group chat's vote card") { "人数未满，确认是否开局" in it && "等待你确认" in it && "已同意 0/2" in it }
        clickInWindows("同意开局")
        awaitWindows("the card after the vote") { "已表态，等待其他球友" in it && "同意开局" !in it }
        val extra = JsonParser.parseString(store.find("69213bf90008f76dea4c", "messages", vote.get("\$id").asString)!!.get("extra_data").asString).asJsonObject
        assertEquals(listOf("u-player-2"), extra.getAsJsonArray("agreed_user_ids").map { it.asString })
        assertEquals("pending", extra.get("status").asString)
    }
}
