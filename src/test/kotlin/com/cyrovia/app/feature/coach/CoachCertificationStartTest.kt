package com.cyrovia.app.feature.coach

import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.ScreenReader.type
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.handlers.HomeHandlers

/**
 * From the start: a user with real-name verification opens 我的 → 成为教练, fills in the certificate (type, level and
 * a photo from the gallery) and submits; the success page shows and the server holds the pending application.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CoachCertificationStartTest : FromStart() {
    @Test
    fun aVerifiedUserAppliesToCoach() {
        val db = HomeHandlers.DATABASE_ID
        TestBackend("u-player-2")
        // The applicant has passed real-name verification (as identity-verify-submit stores it).
        TestBackend.server.store.create(db, "identity_verifications", "u-player-2", JsonObject().apply {
            addProperty("real_name", "陈明"); addProperty("id_card", "11010519491231002X")
        })
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await(activity, "the bottom tabs") { "我的" in it }
        ScreenReader.click(activity, "我的")
        await(activity, "the profile tab's coach entry") { "成为教练" in it }
        ScreenReader.click(activity, "成为教练")
        await(activity, "the certification form") { "提交认证" in it && "已完成实名认证" in it }

        ScreenReader.click(activity, "CTA (中网协)")
        type(activity, "", "二级")
        ScreenReader.click(activity, "上传证书照片")
        // The gallery (PictureSelector's own activity) hands back the picked photo.
        val photo = File(activity.cacheDir, "cta-certificate.jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        activity.runOnUiThread {
            SelectorProviders.getInstance().selectorConfig.onResultCallListener
                .onResult(arrayListOf(LocalMedia.generateLocalMedia(photo.absolutePath, "image/jpeg")))
        }
        await(activity, "the picked photo") { "已选择证书照片，点击更换" in it }
        ScreenReader.click(activity, "提交认证")

        await(activity, "the success page") { "提交成功" in it }
        val application = TestBackend.server.store.find(db, "coach_verifications", "u-player-2") ?: error("no application stored")
        assertEquals("pending", application.get("status").asString)
        assertEquals("CTA", application.get("cert_type").asString)
        assertEquals("二级", application.get("cert_level").asString)
        assertEquals("2010", application.get("start_teach_year").asString)
    }
}
