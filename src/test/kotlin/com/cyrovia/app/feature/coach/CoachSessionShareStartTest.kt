package com.cyrovia.app.feature.coach

import com.cyrovia.app.FromStart
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import com.cyrovia.app.WeChatApp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * From the start, with WeChat installed: a coach taps 分享到微信群 on their coming Footwork basics lesson; the server
 * stores the session's invite and its mini-program card reaches WeChat with the thumbnail the server serves.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CoachSessionShareStartTest : FromStart() {
    @Test
    fun aCoachSharesALessonToWeChat() {
        WeChatApp.install()
        val activity = CoachSteps.workbench()
        await(activity, "the coming lesson") { "Footwork basics" in it }
        ScreenReader.click(activity, "Footwork basics")
        await(activity, "the session") { "一节课" in it && "分享到微信群" in it }
        ScreenReader.click(activity, "分享到微信群")

        val sent = WeChatApp.awaitSent()
        val card = SendMessageToWX.Req(sent.extras).message
        assertTrue("no thumbnail", (card.thumbData?.size ?: 0) > 0)
        val invite = TestBackend.server.store.documents(CoachSteps.db, "invites").single()
        assertEquals("cs-seed-1", invite.get("target_id").asString)
        assertEquals("pages/class_session/detail?id=cs-seed-1&invite=${invite.get("\$id").asString}", sent.getStringExtra("_wxminiprogram_path"))
    }
}
