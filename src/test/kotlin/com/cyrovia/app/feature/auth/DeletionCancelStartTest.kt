/*
 * Seeds an account whose users document has status pending_delete. A guest then signs in with that
 * account's phone through the real login screen. The server must set the status back to active,
 * while the app shows its notice in a separate window.
 */
package com.cyrovia.app.feature.auth

import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.ScreenReader.awaitWindows
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: a user whose account is pending deletion signs in again with the phone code, which takes the deletion back. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class DeletionCancelStartTest : FromStart() {
    @Test
    fun signingInAgainCancelsAPendingDeletion() {
        val server = TestBackend.server
        val db = "69213bf90008f76dea4c"
        // The account and its users document are seeded with the same id and phone, so a sign-in
        // by that phone reaches the document that carries pending_delete.
        server.accounts.ensureUser("u-leaving-1", "Dana", "13900005791")
        server.store.create(db, "users", "u-leaving-1", JsonObject().apply {
            addProperty("user_id", "u-leaving-1"); addProperty("phone", "13900005791"); addProperty("nickname", "Dana")
            addProperty("avatar", ""); addProperty("status", "pending_delete")
        })
        TestBackend()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await(activity, "the login screen") { "手机号登录" in it }
        LoginSteps.enterCode(activity, "139 0000 5791", "13900005791")
        ScreenReader.click(activity, "我已阅读并同意用户协议和隐私政策")
        ScreenReader.click(activity, "登录")

        awaitWindows("the notice that the deletion was taken back") { "已中止注销" in it }
        assertEquals("active", server.store.find(db, "users", "u-leaving-1")!!.get("status").asString)
        // The notice sits in its own window and is dismissed there; only then is the login screen
        // expected to go.
        ScreenReader.clickInWindows("知道了")
        await(activity, "the login screen gone") { "手机号登录" !in it }
    }
}
