/*
 * A member opens the seeded circle's menu and picks 邀请球友. The test reads the share that WeChatApp
 * captured and checks that it is a mini-program card with a non-empty thumbnail. It then checks
 * that the server stored exactly one invite, pointing at c-seed-1. WeChatApp.install runs before
 * the activity is built, so the share has an app to reach.
 */
package com.cyrovia.app.feature.circles

import com.cyrovia.app.WeChatApp
import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.ScreenReader.awaitText
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: a member invites friends to the circle through WeChat: the mini-program card reaches WeChat with its thumbnail. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CircleWeChatInviteStartTest : FromStart() {
    @Test
    fun aMemberSendsTheCircleToWeChat() {
        TestBackend("u-host-1")
        WeChatApp.install()
        val activity = CircleSteps.openSeededCircle()
        awaitText(activity, "the circle's detail", "Saturday mornings at Xujiahui")
        ScreenReader.click(activity, "更多")
        ScreenReader.awaitWindows("the circle's menu") { "邀请球友" in it }
        ScreenReader.clickInWindows("邀请球友")

        val card = WeChatApp.awaitSent()
        assertEquals("miniprogram", card.getStringExtra("_wxobject_mediatagname"))
        assertTrue(card.getByteArrayExtra("_wxobject_thumbdata")!!.isNotEmpty())
        // single() fails on no invite or on several, so the test also pins that the share writes
        // exactly one.
        val invite = TestBackend.server.store.documents(CircleSteps.DB, "invites").single()
        assertEquals("c-seed-1", invite.get("target_id").asString)
    }
}
