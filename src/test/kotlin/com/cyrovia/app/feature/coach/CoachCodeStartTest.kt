package com.cyrovia.app.feature.coach

import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import com.cyrovia.app.WeChatApp
import org.robolectric.Shadows.shadowOf
import com.google.gson.JsonObject
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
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
        TestBackend("u-host-1")
        WeChatApp.install()
        TestBackend.server.store.create(HomeHandlers.DATABASE_ID, "coach_verifications", "u-host-1", JsonObject().apply {
            addProperty("user_id", "u-host-1"); addProperty("status", "verified"); addProperty("cert_type", "PTR")
        })
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await(activity, "the bottom tabs") { "我的" in it }
        ScreenReader.click(activity, "我的")
        await(activity, "the profile tab's workbench entry") { "教练工作台" in it }
        ScreenReader.click(activity, "教练工作台")
        await(activity, "the workbench") { "本周的课" in it }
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
