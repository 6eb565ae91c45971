/*
 * Signs in as a certified coach, seeds one past class with two attendances, and opens the
 * workbench from the profile tab. The checks read the coming class, the venue and the attendance
 * figures. Each figure is found by taking the text just before its label.
 */
package com.cyrovia.app.feature.coach

import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.handlers.HomeHandlers

/** From the start: a certified coach opens 我的 → 教练工作台 and sees their coming class and their last 30 days' attendance from the server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CoachWorkbenchStartTest : FromStart() {
    @Test
    fun aCoachSeesTheirClasses() {
        // Signs in as u-host-1 before the activity below is built.
        TestBackend("u-host-1")
        // u-host-1 is a certified coach (an approved application); the seed's "Footwork basics" sessions are theirs.
        TestBackend.server.store.create(HomeHandlers.DATABASE_ID, "coach_verifications", "u-host-1", JsonObject().apply {
            // The document id is the user's own id, and its status is verified.
            addProperty("user_id", "u-host-1"); addProperty("status", "verified"); addProperty("cert_type", "PTR")
        })
        // A class of theirs five days ago that two students attended, one of them new.
        val store = TestBackend.server.store
        // withNano(0) drops the fraction of a second, so the stored start_time string has whole
        // seconds only.
        val start = java.time.OffsetDateTime.now().minusDays(5).withNano(0)
        store.create(HomeHandlers.DATABASE_ID, "class_sessions", "cs-recent", JsonObject().apply {
            addProperty("coach_id", "u-host-1"); addProperty("title", "Serve clinic")
            addProperty("start_time", start.toString()); addProperty("end_time", start.plusHours(1).toString())
        })
        // Two attended enrollments make 到课人次 2. Chen (u-player-2) is already a student of this
        // coach, and only u-new-3 is new, so 新学员 is 1.
        listOf("u-player-2", "u-new-3").forEach { user ->
            store.create(HomeHandlers.DATABASE_ID, "class_enrollments", null, JsonObject().apply {
                addProperty("session_id", "cs-recent"); addProperty("user_id", user); addProperty("status", "enrolled"); addProperty("attendance", "attended")
            })
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The bottom tabs must be on screen before 我的 can be clicked.
        await(activity, "the bottom tabs") { "我的" in it }
        ScreenReader.click(activity, "我的")
        await(activity, "the profile tab's workbench entry") { "教练工作台" in it }
        ScreenReader.click(activity, "教练工作台")

        await(activity, "the workbench with the coming class") { "本周的课" in it && "Footwork basics" in it }
        val texts = ScreenReader.texts(activity)
        // The venue passes either as the whole label with its district or as part of any longer
        // text.
        assertTrue(texts.toString(), "Xujiahui Tennis Center · Xuhui" in texts || texts.any { "Xujiahui Tennis Center" in it })
        assertTrue(texts.toString(), "学员数" in texts)
        // Each number sits in the texts list just before its label. For example, ["2", "到课人次"]
        // gives indexOf 1 and reads index 0.
        assertEquals(texts.toString(), "2", texts[texts.indexOf("到课人次") - 1])
        assertEquals(texts.toString(), "1", texts[texts.indexOf("新学员") - 1])
    }
}
