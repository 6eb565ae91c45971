/*
 * Deletes the account from 设置 and checks three results: the user document marked pending_delete,
 * the server session gone and the device's user id cleared.
 */
package com.cyrovia.app.feature.settings

import com.cyrovia.app.FromStart
import com.cyrovia.app.ProfileSteps
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.handlers.HomeHandlers

/** From the start: 我的 → 设置 → 注销账号, confirmed: the server marks the account for deletion, the app shows login. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AccountDeleteStartTest : FromStart() {
    @Test
    fun aUserDeletesTheirAccount() {
        val backend = TestBackend("u-player-2")
        // Read before deletion, because the local session is cleared afterwards and the secret is
        // needed to query the server.
        val secret = backend.session.getSessionSecret()
        val activity = ProfileSteps.open("设置")
        ScreenReader.scrollTo(activity, "注销账号")
        ScreenReader.click(activity, "注销账号")
        ScreenReader.awaitWindows("the confirm dialog") { "注销" in it && "取消" in it }
        ScreenReader.clickInWindows("注销")
        await(activity, "the login screen") { "手机号登录" in it }
        val user = TestBackend.server.store.find(HomeHandlers.DATABASE_ID, "users", "u-player-2")!!
        // The document is kept with a status rather than removed, since a null from find would
        // already fail at !! above.
        assertEquals("pending_delete", user.get("status").asString)
        assertNull(TestBackend.server.accounts.session(secret))
        assertNull(backend.session.getUserId())
    }
}
