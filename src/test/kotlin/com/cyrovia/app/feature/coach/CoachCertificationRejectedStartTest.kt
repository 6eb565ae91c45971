/*
 * Seeds a rejected coach application for u-player-2, launches MainActivity, goes 我的 → 成为教练, and
 * waits for the form to show the stored reject_reason next to its 提交认证 button.
 */
package com.cyrovia.app.feature.coach

import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.handlers.HomeHandlers

/** From the start: a user whose application was rejected opens 成为教练 and sees why, above the form to apply again. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CoachCertificationRejectedStartTest : FromStart() {
    @Test
    fun aRejectedApplicantSeesTheReason() {
        TestBackend("u-player-2")
        // The document is keyed by the user's own id, which also appears in user_id; reject_reason
        // is the text the last wait expects after the prefix.
        TestBackend.server.store.create(HomeHandlers.DATABASE_ID, "coach_verifications", "u-player-2", JsonObject().apply {
            addProperty("user_id", "u-player-2"); addProperty("status", "rejected"); addProperty("cert_type", "CTA")
            addProperty("reject_reason", "证书照片不清晰")
        })
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await(activity, "the bottom tabs") { "我的" in it }
        ScreenReader.click(activity, "我的")
        await(activity, "the profile tab's coach entry") { "成为教练" in it }
        ScreenReader.click(activity, "成为教练")
        // Both texts must be on screen at once: the reason line is the prefix 没通过审核： followed by
        // reject_reason, and the submit button must sit under it, so the reason appears above the
        // form instead of replacing it.
        await(activity, "the form with the reason") { "没通过审核：证书照片不清晰" in it && "提交认证" in it }
    }
}
