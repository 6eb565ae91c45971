package com.cyrovia.app.feature.auth

import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: a guest is sent to the login screen, signs in with the SMS code sent to their phone and is signed in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class LoginStartTest : FromStart() {
    @Test
    fun aGuestSignsInWithTheCodeSentToTheirPhone() {
        val backend = TestBackend()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The home screen's first calls are refused to a guest, and the app opens its login screen.
        await(activity, "the login screen") { "手机号登录" in it }

        LoginSteps.enterCode(activity, "139 0000 2468", "13900002468")
        ScreenReader.click(activity, "我已阅读并同意用户协议和隐私政策")
        ScreenReader.click(activity, "登录")

        // Signed in, the new user goes on to complete their profile, which the server's new account fills in.
        await(activity, "the profile completion") { "完善个人资料" in it && "user2468" in it }
        val user = TestBackend.server.accounts.users.values.single { it.phone == "13900002468" }
        // The app keeps the session that the server opened for this user.
        assertEquals(user.id, backend.session.getUserId())
        assertEquals(user.id, TestBackend.server.accounts.session(backend.session.getSessionSecret())?.userId)
        // Login was taken off the back stack.
        await(activity, "the login screen gone") { "手机号登录" !in it }
    }
}
