/*
 * Sets up a direct chat between u-host-1 and u-player-2 by calling server functions as the host
 * and sending one message. It then signs in as the player and replays a tapped chat notification.
 * The intent that openApp starts must target MainActivity. That same intent then launches the
 * activity, so the screen that opens is the one the payload asked for.
 */
package com.cyrovia.app.push

import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader.awaitWindows
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.Functions

/** From the start: a tapped chat notification (PushPayload.openApp) opens the app on that chat's thread. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class NotificationOpenStartTest : FromStart() {
    @Test
    fun aChatNotificationOpensItsThread() {
        val server = TestBackend.server
        // Each function gets its JSON body as a string under body and runs as u-host-1; the
        // response body string is returned.
        fun run(fn: String, body: JsonObject) =
            Functions.execute(server, fn, JsonObject().apply { addProperty("body", body.toString()) }, "u-host-1").get("responseBody").asString
        // The chat id is read from a data wrapper when the response has one, and from the top
        // level otherwise.
        val chatId = JsonParser.parseString(run("chat-open-direct", JsonObject().apply { addProperty("target_user_id", "u-player-2") }))
            .asJsonObject.let { it.getAsJsonObject("data")?.get("chat_id") ?: it.get("chat_id") }.asString
        run("tm-message-send", JsonObject().apply { addProperty("chat_id", chatId); addProperty("content_text", "Court 3 is free") })

        val backend = TestBackend("u-player-2")
        // The payload names the chat type and carries the chat id in extraData, the same id the
        // message was sent to.
        PushPayload.openApp(backend.context, """{"type":"chat","extraData":{"chat_id":"$chatId"}}""")
        val opened = shadowOf(backend.context as android.app.Application).nextStartedActivity
        assertEquals(MainActivity::class.java.name, opened.component?.className)
        Robolectric.buildActivity(MainActivity::class.java, opened).setup()
        // Lin, the host, appears as the other side of the thread. The message text is matched as a
        // substring with any, while the other checks need a whole text entry.
        awaitWindows("the chat thread") { texts -> "发送" in texts && "Lin" in texts && texts.any { "Court 3 is free" in it } }
    }
}
