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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.Functions

/** From the start: a long press on a photo in a chat thread forwards it to a mutual follow picked from the forward sheet. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MessageForwardStartTest : FromStart() {
    @Test
    fun aPhotoIsForwardedToAMutualFollow() {
        val server = TestBackend.server
        listOf("u-fwd-hal" to "Hal", "u-fwd-ida" to "Ida").forEach { (id, name) ->
            server.accounts.ensureUser(id, name)
            server.store.create("69213bf90008f76dea4c", "users", id, JsonObject().apply { addProperty("user_id", id); addProperty("nickname", name) })
        }
        fun run(fn: String, user: String, body: JsonObject) =
            Functions.execute(server, fn, JsonObject().apply { addProperty("body", body.toString()) }, user).get("responseBody").asString
        fun open(user: String, peer: String) = JsonParser.parseString(run("chat-open-direct", user, JsonObject().apply { addProperty("target_user_id", peer) }))
            .asJsonObject.let { it.getAsJsonObject("data")?.get("chat_id") ?: it.get("chat_id") }.asString
        fun send(user: String, chatId: String, body: JsonObject.() -> Unit) =
            run("tm-message-send", user, JsonObject().apply { addProperty("chat_id", chatId); body() })
        // Hal and the player talk, and Hal sends a photo of the court.
        val halChat = open("u-fwd-hal", "u-player-2")
        send("u-fwd-hal", halChat) { addProperty("content_text", "Look at the new court") }
        send("u-player-2", halChat) { addProperty("content_text", "Show me") }
        send("u-fwd-hal", halChat) { addProperty("content_type", "image"); addProperty("media_id", "media-fwd-court") }
        // Ida and the player follow each other and have talked.
        run("tm-follow-toggle", "u-player-2", JsonObject().apply { addProperty("targetUserId", "u-fwd-ida"); addProperty("action", "follow") })
        run("tm-follow-toggle", "u-fwd-ida", JsonObject().apply { addProperty("targetUserId", "u-player-2"); addProperty("action", "follow") })
        val idaChat = open("u-fwd-ida", "u-player-2")
        send("u-fwd-ida", idaChat) { addProperty("content_text", "Hi from Ida") }

        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.await(activity, "the start screen") { "消息" in it }
        ScreenReader.click(activity, "消息")
        await(activity, "Hal's chat in the messages tab") { t -> "Hal" in t }
        ScreenReader.click(activity, "Hal")
        await(activity, "the thread") { t -> "发送" in t && t.any { "Show me" in it } }

        // The photo is the one bubble without text.
        val photo = ScreenReader.nodes(activity).first { n ->
            n.config.getOrNull(SemanticsActions.OnLongClick) != null &&
                !ScreenReader.holds(n) { it.config.getOrNull(SemanticsProperties.Text) != null }
        }
        photo.config[SemanticsActions.OnLongClick].action!!.invoke()
        awaitWindows("the photo's actions") { "转发" in it }
        ScreenReader.clickInWindows("转发")
        awaitWindows("the forward sheet listing Ida") { "转发给互关好友" in it && "Ida" in it }
        ScreenReader.clickInWindows("Ida")

        TestBackend.awaitUntil("the photo stored in the player's chat with Ida") {
            ScreenReader.settle(200)
            server.store.documents("69213bf90008f76dea4c", "messages").any {
                it.get("chat_id")?.asString == idaChat && it.get("sender_id")?.asString == "u-player-2" &&
                    it.get("content_type")?.asString == "image" && it.get("media_id")?.asString == "media-fwd-court"
            }
        }
        awaitWindows("the forward sheet closed") { "转发给互关好友" !in it }
    }
}
