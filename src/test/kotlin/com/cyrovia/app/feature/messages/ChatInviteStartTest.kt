/*
 * Covers sending a match invite card in a chat. Through the backend functions, u-host-1 opens a
 * direct chat with u-player-2 and sends one message. The app, signed in as u-player-2, opens that
 * thread via the chat listed as Lin, picks Evening doubles from the 约一场 sheet and sends it. The
 * stored message must have type match_invite and match m-seed-1. Tapping the card must then open
 * that match's detail screen with its title and venue. The class starts the test backend once,
 * before its test, in @BeforeClass.
 */
package com.cyrovia.app.feature.messages

import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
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

/** From the start: in a chat the player sends the peer an invite card for one of his matches; the card opens that match. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ChatInviteStartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() {
            TestBackend.start()
        }
    }

    @Test
    fun theChatSendsAMatchInviteCardThatOpensTheMatch() {
        val server = TestBackend.server
        // Runs a backend function as the given user, with the body JSON-encoded under "body", and
        // returns the raw responseBody string.
        fun run(fn: String, user: String, body: JsonObject) =
            Functions.execute(server, fn, JsonObject().apply { addProperty("body", body.toString()) }, user).get("responseBody").asString
        // The chat id comes from data.chat_id when present, otherwise from a top-level chat_id.
        val chatId = JsonParser.parseString(
            run("chat-open-direct", "u-host-1", JsonObject().apply { addProperty("target_user_id", "u-player-2") }),
        ).asJsonObject.let { it.getAsJsonObject("data")?.get("chat_id") ?: it.get("chat_id") }.asString
        run("tm-message-send", "u-host-1", JsonObject().apply { addProperty("chat_id", chatId); addProperty("content_text", "Hitting at the club at 7?") })

        // Signs the device in as u-player-2 before the activity is built, so the app opens as the
        // invitee side of the chat.
        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.await(activity, "the start screen") { "消息" in it }
        ScreenReader.click(activity, "消息")
        await(activity, "Lin's chat in the messages tab") { t -> t.any { "Hitting at the club at 7?" in it } }
        ScreenReader.click(activity, "Lin")
        await(activity, "the chat thread") { texts -> "发送" in texts && texts.any { "Hitting at the club at 7?" in it } }

        // ＋ → 约一场: the sheet lists the player's own matches; he picks one and sends the card.
        ScreenReader.click(activity, "＋")
        ScreenReader.clickInWindows("约一场")
        ScreenReader.awaitWindows("the invite sheet with the player's matches") { "选一场你的球局" in it && "Evening doubles" in it }
        // Selecting the match and then pressing 发送邀请 are two separate clicks inside the sheet's
        // window.
        ScreenReader.clickInWindows("Evening doubles")
        ScreenReader.clickInWindows("发送邀请")
        // This is a lambda rather than a list, so each call re-reads the store. It keeps only the
        // player's messages in this chat, which leaves out u-host-1's opening message.
        val invites = {
            server.store.documents("69213bf90008f76dea4c", "messages")
                .filter { it.get("chat_id")?.asString == chatId && it.get("sender_id")?.asString == "u-player-2" }
        }
        // Waits for three things together: exactly one stored invite, the card's 球局邀请 label in the
        // thread, and the sheet's 发送邀请 button gone from every window.
        await(activity, "the invite card stored and shown in the thread") { texts ->
            invites().size == 1 && "球局邀请" in texts && "发送邀请" !in ScreenReader.windowTexts()
        }
        // single() makes sure the invite is the player's only message in this chat.
        val invite = invites().single()
        assertEquals("match_invite", invite.get("content_type").asString)
        assertEquals("m-seed-1", invite.get("match_id").asString)

        // The card opens the match it invites to.
        ScreenReader.click(activity, "来一起打球吧")
        // The detail screen must show the match's title and its venue line, which ties the card to
        // m-seed-1.
        await(activity, "the invited match's detail") { texts -> "球局详情" in texts && "Evening doubles" in texts && "Xujiahui Tennis Center · Xuhui" in texts }
    }
}
