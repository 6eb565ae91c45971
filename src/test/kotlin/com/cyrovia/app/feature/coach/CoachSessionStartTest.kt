package com.cyrovia.app.feature.coach

import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.ScreenReader.awaitWindows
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
 * From the start: a coach opens 我的 → 教练工作台 → the class that is on now, marks who came (the player didn't) and
 * confirms; the result shows and the server holds the player's attendance and the confirmed session. Adding a student
 * then offers nobody: the coach's only student is marked already.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CoachSessionStartTest : FromStart() {
    @Test
    fun aCoachMarksAttendance() {
        val db = HomeHandlers.DATABASE_ID
        val store = TestBackend.server.store
        TestBackend("u-host-1")
        store.create(db, "coach_verifications", "u-host-1", JsonObject().apply {
            addProperty("user_id", "u-host-1"); addProperty("status", "verified"); addProperty("cert_type", "PTR")
        })
        // A class of u-host-1's that began ten minutes ago, with u-player-2 (Chen) on its roster.
        val now = OffsetDateTime.now()
        store.create(db, "class_sessions", "cs-now-1", JsonObject().apply {
            addProperty("series_id", "series-seed-1"); addProperty("title", "Serve clinic"); addProperty("coach_id", "u-host-1")
            addProperty("start_time", now.minusMinutes(10).toString()); addProperty("end_time", now.plusMinutes(50).toString())
            addProperty("venue_name", "Xujiahui Tennis Center"); addProperty("district", "Xuhui"); addProperty("roster_mode", "fixed")
        })
        store.create(db, "class_enrollments", "ce-now-1", JsonObject().apply {
            addProperty("session_id", "cs-now-1"); addProperty("user_id", "u-player-2"); addProperty("status", "enrolled")
        })

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await(activity, "the bottom tabs") { "我的" in it }
        ScreenReader.click(activity, "我的")
        await(activity, "the profile tab's workbench entry") { "教练工作台" in it }
        ScreenReader.click(activity, "教练工作台")
        await(activity, "the workbench with the class on now") { "Serve clinic" in it }
        ScreenReader.click(activity, "Serve clinic")

        await(activity, "the session with its roster") { "一节课" in it && "Serve clinic" in it && "Chen" in it && "确认到课" in it }
        ScreenReader.click(activity, "确认到课")
        awaitWindows("the attendance sheet") { "管签到" in it && "全部到了" in it && "没来" in it }
        ScreenReader.clickInWindows("没来")
        ScreenReader.clickInWindows("确认到课")

        awaitWindows("the confirmed result") { "完成" in it }
        val place = store.find(db, "class_enrollments", "ce-now-1") ?: error("the player's place is gone")
        assertEquals("absent", place.get("attendance").asString)
        assertEquals("confirmed", store.find(db, "class_sessions", "cs-now-1")!!.get("confirm_state").asString)
        ScreenReader.clickInWindows("完成")
        await(activity, "the session marked") { "缺课" in it && "修改到课" in it }
        // Adding a student offers the coach's students less those already marked: here nobody.
        ScreenReader.click(activity, "修改到课")
        awaitWindows("the attendance sheet again") { "保存修改" in it }
        ScreenReader.clickInWindows("加一个学员")
        awaitWindows("the add-student picker") { "学员都已经在这节课里了" in it }
    }
}
