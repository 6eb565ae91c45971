package com.cyrovia.app.feature.messages

import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.Functions

/** From the start: the messages tab lists the user's chats with their last message. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MessagesTabStartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() {
            TestBackend.start()
            TestBackend.server.accounts.ensureUser("u-tab-dan", "Dan")
        }
    }

    @Test
    fun theMessagesTabListsAChatWithItsLastMessage() {
        // Dan greets the player from his own phone, through the chat functions.
        val server = TestBackend.server
        fun run(fn: String, user: String, body: JsonObject) =
            Functions.execute(server, fn, JsonObject().apply { addProperty("body", body.toString()) }, user).get("responseBody").asString
        val chatId = com.google.gson.JsonParser.parseString(
            run("chat-open-direct", "u-tab-dan", JsonObject().apply { addProperty("target_user_id", "u-player-2") }),
        ).asJsonObject.let { it.getAsJsonObject("data")?.get("chat_id") ?: it.get("chat_id") }.asString
        run("tm-message-send", "u-tab-dan", JsonObject().apply { addProperty("chat_id", chatId); addProperty("content_text", "Tennis on Sunday?") })

        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.await(activity, "the start screen") { "消息" in it }
        ScreenReader.click(activity, "消息")
        await(activity, "the chat in the messages tab") { t -> t.any { "Tennis on Sunday?" in it } }
    }
}
