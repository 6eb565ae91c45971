package com.cyrovia.app.feature.auth

import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import com.cyrovia.app.WeChatApp
import com.cyrovia.app.wxapi.WXEntryActivity
import com.google.gson.JsonObject
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.Functions

/** From the start: a guest whose WeChat account has a phone signs in with WeChat (the test plays the WeChat app). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class WeChatLoginStartTest : FromStart() {
    private val db = "69213bf90008f76dea4c"

    companion object {
        /** Taps 微信登录 on the login screen and answers as WeChat does: an authorisation with [code]. */
        fun signInWithWeChat(code: String): MainActivity {
            WeChatApp.install()
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            await(activity, "the login screen") { "手机号登录" in it }
            ScreenReader.click(activity, "我已阅读并同意用户协议和隐私政策")
            await(activity, "the WeChat button") { "微信登录" in it }
            ScreenReader.click(activity, "微信登录")
            TestBackend.awaitUntil("the app asking WeChat") {
                shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.packageName == "com.tencent.mm"
            }
            val wx = Robolectric.buildActivity(WXEntryActivity::class.java).create().get()
            wx.onResp(SendAuth.Resp().apply { errCode = 0; this.code = code; state = "cyrovia_wechat_login" })
            return activity
        }
    }

    @Test
    fun aWeChatUserWithAPhoneIsSignedInAtOnce() {
        val server = TestBackend.server
        // An earlier WeChat sign-in made the account, and its phone was bound then.
        val answer = Functions.execute(server, "wechat-login", JsonObject().apply { addProperty("body", """{"code":"wx-code-known"}""") }, null)
        val userId = com.google.gson.JsonParser.parseString(answer.get("responseBody").asString).asJsonObject.get("userId").asString
        server.store.update(db, "users", userId, JsonObject().apply { addProperty("phone", "13900004680"); addProperty("nickname", "Wei") })
        server.accounts.user(userId).phone = "13900004680"

        val backend = TestBackend()
        val activity = signInWithWeChat("wx-code-known")
        TestBackend.awaitUntil("the WeChat user signed in") { backend.session.getUserId() == userId }
        assertEquals(userId, server.accounts.session(backend.session.getSessionSecret())?.userId)
        // Signed in, the user goes on to complete their profile: the account that the phone was bound to.
        await(activity, "the profile completion") { "完善个人资料" in it && "Wei" in it && "139****4680" in it }
    }
}
