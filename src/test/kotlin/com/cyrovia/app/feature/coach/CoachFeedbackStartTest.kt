/*
 * Seeds a verified coach u-host-1 and a class running now whose attendance is already confirmed,
 * with u-player-2 enrolled and marked attended. It then drives the app from MainActivity through
 * the workbench into that session and its feedback form. Saving sends the typed text and the 发球
 * focus to the server, and the test reads back the single class_feedback document. Opening 写点评
 * again checks that the form shows the saved text.
 */
package com.cyrovia.app.feature.coach

import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import java.time.OffsetDateTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.handlers.HomeHandlers

/**
 * From the start: a coach opens 我的 → 教练工作台 → the class on now, whose attendance is confirmed (the player came),
 * and writes the player's feedback (写点评 → the text and the focus 发球 → 保存); the server holds it, and the form brings it back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CoachFeedbackStartTest : FromStart() {
    @Test
    fun aCoachWritesFeedback() {
        val db = HomeHandlers.DATABASE_ID
        val store = TestBackend.server.store
        TestBackend("u-host-1")
        store.create(db, "coach_verifications", "u-host-1", JsonObject().apply {
            addProperty("user_id", "u-host-1"); addProperty("status", "verified"); addProperty("cert_type", "PTR")
        })
        // A class of u-host-1's that began ten minutes ago; u-player-2 (Chen) came and the coach confirmed it.
        val now = OffsetDateTime.now()
        store.create(db, "class_sessions", "cs-fb-1", JsonObject().apply {
            addProperty("series_id", "series-seed-1"); addProperty("title", "Serve clinic"); addProperty("coach_id", "u-host-1")
            // Both times are taken from now, so the class is always in progress when the test
            // runs: it started 10 minutes ago and ends 50 minutes from now, a 60-minute span.
            addProperty("start_time", now.minusMinutes(10).toString()); addProperty("end_time", now.plusMinutes(50).toString())
            addProperty("venue_name", "Xujiahui Tennis Center"); addProperty("district", "Xuhui"); addProperty("roster_mode", "fixed")
            // Seeded as already confirmed, so the test goes straight to feedback without marking
            // attendance first.
            addProperty("confirm_state", "confirmed")
        })
        store.create(db, "class_enrollments", "ce-fb-1", JsonObject().apply {
            addProperty("session_id", "cs-fb-1"); addProperty("user_id", "u-player-2"); addProperty("status", "enrolled")
            // This is the session's only enrollment, so the feedback form's counter reads 第 1 / 1
            // 位.
            addProperty("attendance", "attended")
        })

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await(activity, "the bottom tabs") { "我的" in it }
        ScreenReader.click(activity, "我的")
        await(activity, "the profile tab's workbench entry") { "教练工作台" in it }
        ScreenReader.click(activity, "教练工作台")
        await(activity, "the workbench with the class on now") { "Serve clinic" in it }
        ScreenReader.click(activity, "Serve clinic")
        await(activity, "the confirmed session") { "一节课" in it && "Chen" in it && "写点评" in it }
        ScreenReader.click(activity, "写点评")

        await(activity, "the feedback form for the player") { "第 1 / 1 位" in it && "保存" in it }
        ScreenReader.type(activity, "Keep the toss in front")
        ScreenReader.click(activity, "发球")
        ScreenReader.click(activity, "保存")

        // The form has closed once its counter text is gone while the session's 一节课 still shows.
        await(activity, "back on the session") { "一节课" in it && "第 1 / 1 位" !in it }
        // single() fails the test unless exactly one feedback document exists, so a duplicate save
        // would also fail here.
        val feedback = store.documents(db, "class_feedback").single()
        assertEquals("cs-fb-1", feedback.get("session_id").asString)
        assertEquals("u-player-2", feedback.get("user_id").asString)
        assertEquals("Keep the toss in front", feedback.get("text").asString)
        // The chip labelled 发球 is stored as the code serve.
        assertEquals(listOf("serve"), feedback.getAsJsonArray("focus").map { it.asString })
        // Writing again brings back what the server holds.
        ScreenReader.click(activity, "写点评")
        await(activity, "the written feedback again") { "第 1 / 1 位" in it && "Keep the toss in front" in it }
    }
}
