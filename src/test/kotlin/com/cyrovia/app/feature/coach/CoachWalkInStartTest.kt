package com.cyrovia.app.feature.coach

import com.cyrovia.app.FromStart
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.ScreenReader.awaitWindows
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import java.time.OffsetDateTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * From the start: a coach marks attendance of the class on now and adds a student of theirs who is not on its roster
 * (加一个学员); the walk-in stays on the session's list with 临时来上课, and the server holds their place.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CoachWalkInStartTest : FromStart() {
    @Test
    fun aCoachAddsAWalkIn() {
        val store = TestBackend.server.store
        val now = OffsetDateTime.now()
        // The class on now, with Chen on its roster; Zhao is a student of the coach's coming Footwork basics.
        store.create(CoachSteps.db, "class_sessions", "cs-now-1", JsonObject().apply {
            addProperty("series_id", "series-seed-1"); addProperty("title", "Serve clinic"); addProperty("coach_id", "u-host-1")
            addProperty("start_time", now.minusMinutes(10).toString()); addProperty("end_time", now.plusMinutes(50).toString())
        })
        store.create(CoachSteps.db, "class_enrollments", "ce-now-1", JsonObject().apply {
            addProperty("session_id", "cs-now-1"); addProperty("user_id", "u-player-2"); addProperty("status", "enrolled")
        })
        store.create(CoachSteps.db, "users", "u-zhao-4", JsonObject().apply { addProperty("nickname", "Zhao") })
        store.create(CoachSteps.db, "class_enrollments", null, JsonObject().apply {
            addProperty("session_id", "cs-seed-1"); addProperty("user_id", "u-zhao-4"); addProperty("status", "enrolled")
        })
        val activity = CoachSteps.workbench()
        await(activity, "the class on now") { "Serve clinic" in it }
        ScreenReader.click(activity, "Serve clinic")
        await(activity, "the session") { "一节课" in it && "Chen" in it && "确认到课" in it }
        ScreenReader.click(activity, "确认到课")
        awaitWindows("the attendance sheet") { "全部到了" in it }
        ScreenReader.clickInWindows("加一个学员")
        awaitWindows("the picker with Zhao") { "Zhao" in it }
        ScreenReader.clickInWindows("Zhao")
        awaitWindows("Zhao on the sheet") { "Zhao" in it && "全部到了" in it }
        ScreenReader.clickInWindows("全部到了")
        ScreenReader.clickInWindows("确认到课")
        awaitWindows("the confirmed result") { "完成" in it }
        ScreenReader.clickInWindows("完成")
        await(activity, "the walk-in on the session") { "Zhao" in it && "临时来上课" in it }
        val place = store.documents(CoachSteps.db, "class_enrollments").single { it.get("session_id").asString == "cs-now-1" && it.get("user_id").asString == "u-zhao-4" }
        assertEquals("not_on_roster", place.get("status").asString)
    }
}
