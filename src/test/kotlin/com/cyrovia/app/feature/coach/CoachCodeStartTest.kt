package com.cyrovia.app.feature.coach

import com.cyrovia.app.FromStart
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import com.cyrovia.app.WeChatApp
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.handlers.HomeHandlers

/**
 * From the start: a coach opens 我的 → 教练工作台 → 邀请学员, sees the invite code the server issued with its QR image, shares
 * it to WeChat (installed) and gets a new one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CoachCodeStartTest : FromStart() {
    private fun serverCode() = TestBackend.server.store.find(HomeHandlers.DATABASE_ID, "coach_codes", "u-host-1")?.get("code")?.asString

    @Test
    fun aCoachSharesAndRenewsTheirCode() {
        WeChatApp.install()
        val activity = CoachSteps.workbench()
        ScreenReader.click(activity, "邀请学员")

        await(activity, "the code page with the server's code") { texts -> serverCode()?.let { "邀请码 $it" in texts } ?: false }
        val first = serverCode()!!
        assertTrue(ScreenReader.texts(activity).toString(), "加入我的学员名单" in ScreenReader.texts(activity))
        // The server's QR image shows (the image reads as its title).
        await(activity, "the QR image") { "[加入我的学员名单]" in it }
        ScreenReader.click(activity, "分享到微信")
        TestBackend.awaitUntil("the card handed to WeChat") {
            ScreenReader.settle(200)
            shadowOf(activity.application).peekNextStartedActivity()?.component?.packageName == "com.tencent.mm"
        }
        ScreenReader.click(activity, "重新生成")
        await(activity, "a new code, shown as the server stored it") { texts -> serverCode() != first && "邀请码 ${serverCode()}" in texts }
        assertNotEquals(first, serverCode())
    }
}
