/*
 * Checks that a chat can be cleared from the messages tab. Eve is seeded by calling backend
 * functions as her: she opens a direct chat with u-player-2 and sends one message. The app, signed
 * in as u-player-2, long-presses that chat's row and confirms 清空. The result is checked in order:
 * the chat document's deleted_for_ids on the server, then the visible list, then
 * ChatListViewModel's memory cache, and last that the dialog is gone.
 */
package com.cyrovia.app.feature.messages

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.ScreenReader.awaitWindows
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.Functions

/** From the start: a long press on a chat in the messages tab clears it for the user, on the server and in the list. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ChatClearStartTest : FromStart() {
    @Test
    fun aLongPressClearsAChat() {
        val server = TestBackend.server
        server.accounts.ensureUser("u-clear-eve", "Eve")
        // Runs a backend function as Eve, with the body JSON-encoded under "body", and returns the
        // raw responseBody string.
        fun run(fn: String, body: JsonObject) =
            Functions.execute(server, fn, JsonObject().apply { addProperty("body", body.toString()) }, "u-clear-eve").get("responseBody").asString
        val chatId = JsonParser.parseString(run("chat-open-direct", JsonObject().apply { addProperty("target_user_id", "u-player-2") }))
            .asJsonObject.let { it.getAsJsonObject("data")?.get("chat_id") ?: it.get("chat_id") }.asString
        run("tm-message-send", JsonObject().apply { addProperty("chat_id", chatId); addProperty("content_text", "Spare racket for sale") })

        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.await(activity, "the start screen") { "消息" in it }
        ScreenReader.click(activity, "消息")
        await(activity, "Eve's chat in the messages tab") { t -> t.any { "Spare racket for sale" in it } }
        // Finds the Compose semantics node whose text is the message preview.
        var row = ScreenReader.nodes(activity).first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Spare racket for sale" } }
        // Climbs parents until a node carries an OnLongClick action. If no ancestor has one,
        // parent!! throws.
        while (row.config.getOrNull(SemanticsActions.OnLongClick) == null) row = row.parent!!
        // The row's long-press action is invoked directly instead of simulating a touch gesture.
        row.config[SemanticsActions.OnLongClick].action!!.invoke()
        awaitWindows("the clear dialog") { "清空会话" in it }
        ScreenReader.clickInWindows("清空")

        TestBackend.awaitUntil("the chat cleared for the player on the server") {
            ScreenReader.settle(200)
            // The chat is matched by chat_id, falling back to the document's $id. deleted_for_ids
            // must contain u-player-2; a missing field counts as not cleared.
            server.store.documents("69213bf90008f76dea4c", "chats").single { (it.get("chat_id") ?: it.get("\$id")).asString == chatId }
                .get("deleted_for_ids")?.asJsonArray?.any { it.asString == "u-player-2" } == true
        }
        await(activity, "the chat gone from the list") { t -> t.none { "Spare racket for sale" in it } }
        // The list's memory cache drops it too (after the disk cache's write), so a reload can't bring it back.
        TestBackend.awaitUntil("the chat gone from the memory cache") { ChatListViewModel.memoryCachedChats?.none { it.chatId == chatId } == true }
        // The 清空会话 dialog must also have closed.
        assertTrue("清空会话" !in ScreenReader.windowTexts())
    }
}
