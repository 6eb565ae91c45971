/*
 * With WeChat marked as installed, the host opens Evening doubles and taps 邀请球友. The test catches
 * the request the app sends to WeChat and rebuilds it from the intent extras to read the shared
 * card. It checks the card's title and thumbnail, and that the server now holds the invite for
 * m-seed-1.
 */
package com.cyrovia.app.ui.detail

import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.awaitWindows
import com.cyrovia.app.ScreenReader.clickInWindows
import com.cyrovia.app.TestBackend
import com.cyrovia.app.WeChatApp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * From the start, with WeChat installed: the host of "Evening doubles" taps 邀请球友 on its detail; the server stores
 * the invite and the mini-program card reaches WeChat with the thumbnail the server serves.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MatchInviteWeChatStartTest : FromStart() {
    @Test
    fun theHostInvitesFriendsThroughWeChat() {
        // WeChat is installed before the activity starts, so the app finds it when the detail is
        // built.
        WeChatApp.install()
        TestBackend("u-host-1")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.await(activity, "the start screen") { "球局" in it }
        ScreenReader.click(activity, "球局")
        awaitWindows("the matches list") { "Evening doubles" in it }
        ScreenReader.click(activity, "Evening doubles")
        awaitWindows("the host's detail") { "球局详情" in it && "邀请球友" in it }
        clickInWindows("邀请球友")

        // Req(Bundle) reads the request back from the sent extras; message is the media message
        // that the card carries.
        val card = SendMessageToWX.Req(WeChatApp.awaitSent().extras).message
        assertEquals("Evening doubles", card.title)
        assertTrue("no thumbnail", (card.thumbData?.size ?: 0) > 0)
        // single() runs over the whole invites collection, so the tap must have created exactly
        // one invite.
        val invite = TestBackend.server.store.documents("69213bf90008f76dea4c", "invites").single()
        assertEquals("m-seed-1", invite.get("target_id").asString)
    }
}
