package com.cyrovia.app.feature.messages

import com.cyrovia.app.FromStart
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.ScreenReader.type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: a text that the server asks to confirm (a phone number) opens 确定发送吗？; 仍然发送 sends it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ChatSendConfirmStartTest : FromStart() {
    @Test
    fun aTextNeedingConfirmationIsSentOnceConfirmed() {
        val chatId = ChatSteps.directChat()
        ChatSteps.send(chatId, "u-host-1", "What's your number?")
        val activity = ChatSteps.openChatWithLin("What's your number?")

        type(activity, "Call me on 13812345678", 500)
        ScreenReader.click(activity, "发送")
        ScreenReader.awaitWindows("the confirmation") { "确定发送吗？" in it && "仍然发送" in it && "消息中含有手机号，发送后对方可以看到" in it }
        assertTrue(ChatSteps.sentByPlayer(chatId).isEmpty())

        ScreenReader.clickInWindows("仍然发送")
        await(activity, "the confirmed text stored and shown") { texts ->
            ChatSteps.sentByPlayer(chatId).isNotEmpty() && texts.any { "Call me on 13812345678" in it } && "发送中" !in texts &&
                "确定发送吗？" !in ScreenReader.windowTexts()
        }
        assertEquals("Call me on 13812345678", ChatSteps.sentByPlayer(chatId).single().get("content_text").asString)
    }
}
