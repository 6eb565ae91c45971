package com.cyrovia.app.feature.messages

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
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

    /** Types [text] into the screen's first text field (ScreenReader has no typing). */
    private fun type(activity: Activity, text: String) {
        fun find(view: View): SemanticsNode? {
            if (view is ViewRootForTest) {
                fun visit(node: SemanticsNode): SemanticsNode? =
                    node.takeIf { it.config.getOrNull(SemanticsActions.SetText) != null } ?: node.children.firstNotNullOfOrNull(::visit)
                visit(view.semanticsOwner.unmergedRootSemanticsNode)?.let { return it }
            }
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))?.let { return it }
            return null
        }
        ScreenReader.layout(activity.window.decorView)
        val field = find(activity.window.decorView) ?: error("no text field on the screen: ${ScreenReader.texts(activity)}")
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        ScreenReader.settle(500)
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
        ScreenReader.settle()
        ScreenReader.click(activity, "消息")
        TestBackend.awaitUntil("Lin's chat in the messages tab") {
            ScreenReader.settle(200)
            ScreenReader.layout(activity.window.decorView)
            ScreenReader.texts(activity).any { "Hitting at the club at 7?" in it }
        }
        ScreenReader.click(activity, "Lin")
        // The thread shows Lin's name in its top bar, his message and the composer.
        TestBackend.awaitUntil("the chat thread with Lin's message") {
            ScreenReader.settle(200)
            ScreenReader.layout(activity.window.decorView)
            val texts = ScreenReader.texts(activity)
            "发送" in texts && "Lin" in texts && texts.any { "Hitting at the club at 7?" in it }
        }

        type(activity, "See you there")
        ScreenReader.click(activity, "发送")
        TestBackend.awaitUntil("the reply stored and shown") {
            ScreenReader.settle(200)
            ScreenReader.layout(activity.window.decorView)
            val stored = server.store.documents("69213bf90008f76dea4c", "messages")
                .filter { it.get("chat_id")?.asString == chatId && it.get("sender_id")?.asString == "u-player-2" }
            stored.any { it.get("content_text")?.asString == "See you there" } &&
                ScreenReader.texts(activity).any { "See you there" in it } && "发送中" !in ScreenReader.texts(activity)
        }
        val reply = server.store.documents("69213bf90008f76dea4c", "messages")
            .single { it.get("chat_id")?.asString == chatId && it.get("sender_id")?.asString == "u-player-2" }
        assertEquals("text", reply.get("content_type").asString)
        assertEquals("See you there", reply.get("content_text").asString)
    }
}
