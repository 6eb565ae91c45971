package com.cyrovia.app.feature.messages

import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.ScreenReader.type
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.Functions

/** From the start: the messages tab opens a chat, which shows its messages and sends one that the server stores. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ChatStartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() {
            TestBackend.start()
        }
    }

    @Test
    fun theMessagesTabOpensAChatThatShowsAndSendsMessages() {
        // Lin (seeded, u-host-1) writes to the player from his own phone, through the chat functions.
        val server = TestBackend.server
        fun run(fn: String, user: String, body: JsonObject) =
            Functions.execute(server, fn, JsonObject().apply { addProperty("body", body.toString()) }, user).get("responseBody").asString
        val chatId = JsonParser.parseString(
            run("chat-open-direct", "u-host-1", JsonObject().apply { addProperty("target_user_id", "u-player-2") }),
        ).asJsonObject.let { it.getAsJsonObject("data")?.get("chat_id") ?: it.get("chat_id") }.asString
        run("tm-message-send", "u-host-1", JsonObject().apply { addProperty("chat_id", chatId); addProperty("content_text", "Hitting at the club at 7?") })

        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.await(activity, "the start screen") { "消息" in it }
        ScreenReader.click(activity, "消息")
        await(activity, "Lin's chat in the messages tab") { t -> t.any { "Hitting at the club at 7?" in it } }
        ScreenReader.click(activity, "Lin")
        // The thread shows Lin's name in its top bar, his message and the composer.
        await(activity, "the chat thread with Lin's message") { texts ->
            "发送" in texts && "Lin" in texts && texts.any { "Hitting at the club at 7?" in it }
        }

        type(activity, "See you there", 500)
        ScreenReader.click(activity, "发送")
        await(activity, "the reply stored and shown") { texts ->
            val stored = server.store.documents("69213bf90008f76dea4c", "messages")
                .filter { it.get("chat_id")?.asString == chatId && it.get("sender_id")?.asString == "u-player-2" }
            stored.any { it.get("content_text")?.asString == "See you there" } &&
                texts.any { "See you there" in it } && "发送中" !in texts
        }
        val reply = server.store.documents("69213bf90008f76dea4c", "messages")
            .single { it.get("chat_id")?.asString == chatId && it.get("sender_id")?.asString == "u-player-2" }
        assertEquals("text", reply.get("content_type").asString)
        assertEquals("See you there", reply.get("content_text").asString)
    }
}
