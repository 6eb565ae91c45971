/*
 * Once for the class, adds Lin's full volley class cs-volley-3 and a waitlist enrollment for
 * u-player-2 at position 1. The test then walks the student to 我的课程. Pressing 退出 on that row must
 * remove the class from the list while Footwork basics stays. The stored enrollment must remain,
 * with status quit.
 */
package com.cyrovia.app.feature.classes

import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: 我的 → 我的课程; the student gives up their waitlist place in a class (退出, the row showing its place): it quits the class and leaves the list. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MyClassesQuitStartTest {
    companion object {
        private const val DB = "69213bf90008f76dea4c"

        @BeforeClass @JvmStatic
        fun startServer() {
            TestBackend.start()
            // Lin's full volley class, where the player waits for a place.
            TestBackend.server.store.create(DB, "class_sessions", "cs-volley-3", JsonObject().apply {
                addProperty("title", "Volley drills"); addProperty("coach_id", "u-host-1"); addProperty("venue_name", "Century Park Courts")
                addProperty("district", "Pudong"); addProperty("start_time", "2030-07-02T19:00:00+08:00"); addProperty("end_time", "2030-07-02T20:00:00+08:00")
            })
            // The fixed id lets the last check fetch this enrollment with find rather than search
            // the collection.
            TestBackend.server.store.create(DB, "class_enrollments", "ce-volley-3", JsonObject().apply {
                addProperty("session_id", "cs-volley-3"); addProperty("user_id", "u-player-2"); addProperty("status", "waitlist")
                addProperty("waitlist_position", 1)
            })
        }
    }

    @Test
    fun aStudentLeavesTheWaitlist() {
        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await(activity, "the bottom tabs") { "我的" in it }
        ScreenReader.click(activity, "我的")
        await(activity, "the profile tab") { "我的课程" in it }
        ScreenReader.click(activity, "我的课程")
        // The row must show its place, 候补第 1 位, together with 退出 before the click, so the click
        // lands on a loaded waitlist row.
        await(activity, "the waitlisted class with its place and 退出") { "Volley drills" in it && "候补第 1 位" in it && "退出" in it }
        ScreenReader.click(activity, "退出")
        // Footwork basics must still be shown, so an empty or still-loading list cannot pass this
        // wait.
        await(activity, "the class gone from the list") { "Footwork basics" in it && "Volley drills" !in it }
        assertEquals("quit", TestBackend.server.store.find(DB, "class_enrollments", "ce-volley-3")!!.get("status").asString)
    }
}
