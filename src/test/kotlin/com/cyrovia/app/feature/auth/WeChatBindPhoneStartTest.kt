package com.cyrovia.app.feature.auth

import com.cyrovia.app.FromStart
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: a new WeChat user (the test plays the WeChat app) binds a phone with its SMS code and is signed in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class WeChatBindPhoneStartTest : FromStart() {
    private val db = "69213bf90008f76dea4c"

    @Test
    fun aNewWeChatUserBindsAPhoneAndIsSignedIn() {
        val backend = TestBackend()
        val activity = WeChatLoginStartTest.signInWithWeChat("wx-code-new-1")
        // The WeChat account has no phone yet: the form asks for one.
        await(activity, "the bind form") { "绑定手机号" in it && "绑定并登录" in it }
        val wechatUser = TestBackend.server.store.documents(db, "users").single { it.get("wechat_openid") != null && it.get("phone") == null }

        LoginSteps.enterCode(activity, "139 0000 3579", "13900003579")
        ScreenReader.click(activity, "绑定并登录")

        await(activity, "the profile completion") { "完善个人资料" in it }
        // The phone is bound to the WeChat user, who keeps the session that the server opened.
        val userId = wechatUser.get("user_id").asString
        assertEquals("13900003579", TestBackend.server.store.find(db, "users", userId)!!.get("phone").asString)
        assertEquals(userId, backend.session.getUserId())
        assertEquals(userId, TestBackend.server.accounts.session(backend.session.getSessionSecret())?.userId)
        assertEquals(wechatUser.get("wechat_openid").asString, backend.session.prefs.getString("wechat_open_id", null))
    }
}
