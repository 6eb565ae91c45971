/*
 * Drives the app end to end under Robolectric. First the backend is seeded directly: Gus gets an
 * account and a users document, then, by calling backend functions as him, he opens a direct chat
 * with u-player-2 and sends one message. The test then signs in as u-player-2, opens that thread
 * through the UI and blocks Gus from the 更多 menu. The block is checked in the server's user_blocks
 * collection, not on screen, and only after it is stored is the menu reopened to look for 解除拉黑.
 */
package com.cyrovia.app.feature.messages

import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.ScreenReader.awaitWindows
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.Functions

/** From the start: a chat thread's 更多 menu blocks the peer, which the server stores and the menu then offers to undo. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ChatBlockPeerStartTest : FromStart() {
    @Test
    fun theMoreMenuBlocksThePeer() {
        val server = TestBackend.server
        server.accounts.ensureUser("u-block-gus", "Gus")
        // Besides the account, a users document with the nickname Gus is seeded, and the messages
        // tab and the block confirmation are later awaited by that name.
        server.store.create("69213bf90008f76dea4c", "users", "u-block-gus", JsonObject().apply {
            addProperty("user_id", "u-block-gus"); addProperty("nickname", "Gus")
        })
        // Calls a backend function as Gus, with the request body JSON-encoded as a string under
        // "body", and returns the raw responseBody string.
        fun run(fn: String, body: JsonObject) =
            Functions.execute(server, fn, JsonObject().apply { addProperty("body", body.toString()) }, "u-block-gus").get("responseBody").asString
        // The chat id is read from data.chat_id when the response nests it under data, and from a
        // top-level chat_id otherwise.
        val chatId = JsonParser.parseString(run("chat-open-direct", JsonObject().apply { addProperty("target_user_id", "u-player-2") }))
            .asJsonObject.let { it.getAsJsonObject("data")?.get("chat_id") ?: it.get("chat_id") }.asString
        run("tm-message-send", JsonObject().apply { addProperty("chat_id", chatId); addProperty("content_text", "Buy my coaching course!") })

        // Constructing TestBackend with a user id signs the device in as u-player-2 before the
        // activity is built, so the app starts as Gus's peer.
        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.await(activity, "the start screen") { "消息" in it }
        ScreenReader.click(activity, "消息")
        await(activity, "Gus's chat in the messages tab") { t -> "Gus" in t }
        ScreenReader.click(activity, "Gus")
        await(activity, "the thread with its 更多 menu") { t -> "发送" in t && "更多" in t && t.any { "Buy my coaching course!" in it } }

        ScreenReader.click(activity, "更多")
        awaitWindows("the peer's menu") { "拉黑" in it && "举报" in it }
        ScreenReader.clickInWindows("拉黑")
        awaitWindows("the block confirmation") { "拉黑 Gus？" in it }
        // This second click on 拉黑 is the dialog's confirm button; the first one only opened the
        // confirmation.
        ScreenReader.clickInWindows("拉黑")
        // Polled: each try lets the UI settle for 200 ms, then looks for a user_blocks document
        // with exactly this blocker and blocked pair.
        TestBackend.awaitUntil("the block stored on the server") {
            ScreenReader.settle(200)
            server.store.documents("69213bf90008f76dea4c", "user_blocks")
                .any { it.get("blocker_id")?.asString == "u-player-2" && it.get("blocked_id")?.asString == "u-block-gus" }
        }
        // Reopening the menu after the stored block shows whether it now offers to undo it.
        ScreenReader.click(activity, "更多")
        awaitWindows("the menu offering to unblock") { "解除拉黑" in it }
    }
}
