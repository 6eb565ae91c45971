/*
 * Signs out the current device through 设置 → 账号安全 → 设备与会话, then checks that the session has ended
 * both on the server and on the device.
 */
package com.cyrovia.app.feature.settings

import com.cyrovia.app.FromStart
import com.cyrovia.app.ProfileSteps
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: 我的 → 设置 → 账号安全 (the user's id) → 设备与会话 → 退出当前设备: the session ends, login shows. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class DeviceSessionStartTest : FromStart() {
    @Test
    fun aUserExitsTheCurrentDevice() {
        val backend = TestBackend("u-player-2")
        // Taken before sign-out, so the server can afterwards be asked whether that session still
        // exists.
        val secret = backend.session.getSessionSecret()
        val activity = ProfileSteps.open("设置")
        await(activity, "the settings' sections") { "账号安全" in it }
        ScreenReader.click(activity, "账号安全")
        // The account page must show the user's id, u-player-2, next to its login method.
        await(activity, "the account page") { "登录方式" in it && "u-player-2" in it && "设备与会话" in it }
        ScreenReader.click(activity, "设备与会话")
        await(activity, "the device page") { "会话标识" in it && "退出当前设备" in it }
        ScreenReader.click(activity, "退出当前设备")
        await(activity, "the login screen") { "手机号登录" in it }
        assertNull(TestBackend.server.accounts.session(secret))
        assertNull(backend.session.getUserId())
    }
}
