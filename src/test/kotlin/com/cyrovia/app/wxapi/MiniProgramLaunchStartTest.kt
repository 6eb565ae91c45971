package com.cyrovia.app.wxapi

import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader.awaitWindows
import com.cyrovia.app.TestBackend
import com.tencent.mm.opensdk.modelmsg.LaunchFromWX
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** From the start: a launch from the WeChat mini-program (WXEntryActivity.onReq) opens the app on the circle its link names. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MiniProgramLaunchStartTest : FromStart() {
    @Test
    fun aMiniProgramLaunchOpensTheCircleItNames() {
        TestBackend("u-player-2")
        val wx = Robolectric.buildActivity(WXEntryActivity::class.java).create().get()
        wx.onReq(LaunchFromWX.Req().apply { messageExt = "cyrovia://circle/c-seed-1" })
        val forwarded = shadowOf(wx).nextStartedActivity
        assertEquals(MainActivity::class.java.name, forwarded.component?.className)
        // Robolectric only records started intents, so MainActivity is built from the recorded one
        // to receive what WXEntryActivity put in it.
        Robolectric.buildActivity(MainActivity::class.java, forwarded).setup()
        awaitWindows("the linked circle's detail") { "Weekend hitters" in it && "申请加入" in it }
    }
}
