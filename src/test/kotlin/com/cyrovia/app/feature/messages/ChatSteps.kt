package com.cyrovia.app.feature.messages

import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.robolectric.Robolectric
import standin.Functions

/** The chat tests' shared steps: Lin (u-host-1) writes to the player (u-player-2), who opens the chat from the start. */
internal object ChatSteps {
    const val DB = "69213bf90008f76dea4c"

    /** Runs the chat function [fn] as [user], as that user's phone calls it; returns the response body. */
    fun run(fn: String, user: String, body: JsonObject): String =
        Functions.execute(TestBackend.server, fn, JsonObject().apply { addProperty("body", body.toString()) }, user).get("responseBody").asString

    /** Lin's direct chat with the player; returns its id. */
    fun directChat(): String = JsonParser.parseString(
        run("chat-open-direct", "u-host-1", JsonObject().apply { addProperty("target_user_id", "u-player-2") }),
    ).asJsonObject.let { it.getAsJsonObject("data")?.get("chat_id") ?: it.get("chat_id") }.asString

    fun send(chatId: String, user: String, text: String) =
        run("tm-message-send", user, JsonObject().apply { addProperty("chat_id", chatId); addProperty("content_text", text) })

    /** From the start, as the player: 消息 → Lin's chat, whose last message is [lastText]. */
    fun openChatWithLin(lastText: String): MainActivity {
        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await(activity, "the bottom tabs") { "消息" in it }
        ScreenReader.click(activity, "消息")
        await(activity, "Lin's chat in the messages tab") { t -> t.any { lastText in it } }
        ScreenReader.click(activity, "Lin")
        await(activity, "the chat thread") { texts -> "发送" in texts && texts.any { lastText in it } }
        return activity
    }

    /** The player's messages in [chatId] as the server stored them. */
    fun sentByPlayer(chatId: String) = TestBackend.server.store.documents(DB, "messages")
        .filter { it.get("chat_id")?.asString == chatId && it.get("sender_id")?.asString == "u-player-2" }
}
