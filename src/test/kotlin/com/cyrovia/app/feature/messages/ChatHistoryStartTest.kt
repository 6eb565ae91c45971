package com.cyrovia.app.feature.messages

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.cyrovia.app.FromStart
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.TestBackend
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: a chat of 36 messages opens on its newest page; scrolling up to the oldest shown loads the older ones. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ChatHistoryStartTest : FromStart() {
    @Test
    fun scrollingToTheOldestLoadsOlderHistory() {
        val chatId = ChatSteps.directChat()
        val start = System.currentTimeMillis() - 36 * 60_000L
        // 35 messages of an old conversation, a minute apart, then Lin's latest through the app's send.
        for (i in 1..35) {
            TestBackend.server.store.create(ChatSteps.DB, "messages", null, JsonObject().apply {
                addProperty("chat_id", chatId)
                addProperty("sender_id", if (i % 2 == 1) "u-host-1" else "u-player-2")
                add("member_ids", JsonArray().apply { add("u-host-1"); add("u-player-2") })
                addProperty("content_type", "text")
                addProperty("content_text", "msg-%02d".format(i))
                addProperty("status", "sent")
                addProperty("is_recalled", false)
                add("read_by", JsonArray().apply { add("u-host-1"); add("u-player-2") })
                addProperty("created_at", start + i * 60_000L)
            })
        }
        ChatSteps.send(chatId, "u-host-1", "msg-36")
        val activity = ChatSteps.openChatWithLin("msg-36")

        // The message list scrolls up until its oldest message, msg-01 (on the second page), shows.
        TestBackend.awaitUntil("msg-01 after scrolling up") {
            ScreenReader.nodes(activity).firstOrNull { n ->
                n.config.getOrNull(SemanticsActions.ScrollBy) != null &&
                    ScreenReader.holds(n) { it.config.getOrNull(SemanticsProperties.Text).orEmpty().any { t -> t.text.startsWith("msg-") } }
            }?.config?.get(SemanticsActions.ScrollBy)?.action?.invoke(0f, -3000f)
            ScreenReader.settle(300)
            "msg-01" in ScreenReader.texts(activity)
        }
    }
}
