package com.cyrovia.app.feature.profile

import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.ScreenReader.type
import com.cyrovia.app.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.handlers.HomeHandlers

/** From the start: a user opens real-name verification from the profile tab, submits name and ID number, and is verified. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PersonalVerificationStartTest : FromStart() {
    @Test
    fun aUserSubmitsTheirNameAndIdNumberAndIsVerified() {
        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await(activity, "the bottom tabs") { t -> t.any { "我的" in it } }
        ScreenReader.click(activity, "我的")
        await(activity, "the profile tab's verification entry") { t -> t.any { "实名认证" in it } }
        ScreenReader.click(activity, "实名认证")
        await(activity, "the verification form") { t -> t.any { "提交认证" in it } }

        type(activity, "与身份证上的姓名一致", "陈静")
        // A wrong check digit: the server refuses it and the page says why.
        type(activity, "18 位身份证号", "110105194912310021")
        ScreenReader.click(activity, "提交认证")
        await(activity, "the refusal") { t -> t.any { "身份证号格式不正确" in it } }
        type(activity, "110105194912310021", "11010519491231002x")
        ScreenReader.click(activity, "提交认证")
        await(activity, "the verified status") { t -> t.any { "已完成实名认证" in it } }

        // The page shows the server's masked record; the server keeps the name and the ID number (upper-cased).
        val texts = ScreenReader.texts(activity)
        assert(texts.any { "陈*" in it } && texts.any { "110***********002X" in it }) { texts.toString() }
        val stored = TestBackend.server.store.find(HomeHandlers.DATABASE_ID, "identity_verifications", "u-player-2")
            ?: error("the server stored no verification")
        assertEquals("陈静", stored.get("real_name").asString)
        assertEquals("11010519491231002X", stored.get("id_card").asString)
        assertEquals(true, TestBackend.server.store.find(HomeHandlers.DATABASE_ID, "users", "u-player-2")?.get("identity_verified")?.asBoolean)
    }
}
