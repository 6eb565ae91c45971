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

/** From the start: in a chat thread a long press on the user's own message recalls it, on the server and on the screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MessageRecallStartTest : FromStart() {
    @Test
    fun aLongPressRecallsTheUsersMessage() {
        val server = TestBackend.server
        server.accounts.ensureUser("u-recall-fay", "Fay")
        server.store.create("69213bf90008f76dea4c", "users", "u-recall-fay", JsonObject().apply {
            addProperty("user_id", "u-recall-fay"); addProperty("nickname", "Fay")
        })
        fun run(fn: String, user: String, body: JsonObject) =
            Functions.execute(server, fn, JsonObject().apply { addProperty("body", body.toString()) }, user).get("responseBody").asString
        val chatId = JsonParser.parseString(run("chat-open-direct", "u-recall-fay", JsonObject().apply { addProperty("target_user_id", "u-player-2") }))
            .asJsonObject.let { it.getAsJsonObject("data")?.get("chat_id") ?: it.get("chat_id") }.asString
        run("tm-message-send", "u-recall-fay", JsonObject().apply { addProperty("chat_id", chatId); addProperty("content_text", "Doubles tonight?") })
        run("tm-message-send", "u-player-2", JsonObject().apply { addProperty("chat_id", chatId); addProperty("content_text", "Wrong court number, sorry") })

        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.await(activity, "the start screen") { "消息" in it }
        ScreenReader.click(activity, "消息")
        await(activity, "Fay's chat in the messages tab") { t -> "Fay" in t }
        ScreenReader.click(activity, "Fay")
        await(activity, "the thread with the player's message") { t -> "发送" in t && t.any { "Wrong court number, sorry" in it } }

        var bubble = ScreenReader.nodes(activity).first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Wrong court number, sorry" } }
        while (bubble.config.getOrNull(SemanticsActions.OnLongClick) == null) bubble = bubble.parent!!
        bubble.config[SemanticsActions.OnLongClick].action!!.invoke()
        awaitWindows("the message's actions") { "撤回" in it }
        ScreenReader.clickInWindows("撤回")

        await(activity, "the message recalled on the server and gone from the thread") { t ->
            val stored = server.store.documents("69213bf90008f76dea4c", "messages")
                .single { it.get("chat_id")?.asString == chatId && it.get("sender_id")?.asString == "u-player-2" }
            stored.get("is_recalled")?.asBoolean == true && t.none { "Wrong court number, sorry" in it } && t.any { "Doubles tonight?" in it }
        }
    }
}
