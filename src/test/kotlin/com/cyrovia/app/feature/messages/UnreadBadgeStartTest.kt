package com.cyrovia.app.feature.messages

import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.Functions

/** From the start: with three unread chats the 消息 tab shows their count (tm-unread-summary). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class UnreadBadgeStartTest : FromStart() {
    @Test
    fun theMessagesTabCountsTheUnreadChats() {
        val server = TestBackend.server
        server.accounts.ensureUser("u-badge-me", "Mei")
        server.store.create("69213bf90008f76dea4c", "users", "u-badge-me", JsonObject().apply {
            addProperty("user_id", "u-badge-me"); addProperty("nickname", "Mei"); addProperty("avatar", "")
        })
        listOf("u-badge-a" to "Ann", "u-badge-b" to "Bo", "u-badge-c" to "Cy").forEach { (id, name) ->
            server.accounts.ensureUser(id, name)
            fun run(fn: String, body: JsonObject) =
                Functions.execute(server, fn, JsonObject().apply { addProperty("body", body.toString()) }, id).get("responseBody").asString
            val chatId = JsonParser.parseString(run("chat-open-direct", JsonObject().apply { addProperty("target_user_id", "u-badge-me") }))
                .asJsonObject.let { it.getAsJsonObject("data")?.get("chat_id") ?: it.get("chat_id") }.asString
            run("tm-message-send", JsonObject().apply { addProperty("chat_id", chatId); addProperty("content_text", "Hi from $name") })
        }

        TestBackend("u-badge-me")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The count stands just before the tab's label.
        await(activity, "the 消息 tab counting three unread chats") { texts -> texts.indexOf("消息").let { it > 0 && texts[it - 1] == "3" } }
    }
}
