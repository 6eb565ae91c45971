/*
 * Starts the server once and cuts the seeded session cs-seed-1 to one seat. It then walks
 * u-player-2 from the profile tab into that session's page. Giving the place back with 请假 must
 * change the places line to 0/1 · 请假 1 and set the enrollment to left. Signing up again with 报名
 * must bring back 1/1 and set it to enrolled.
 */
package com.cyrovia.app.feature.classes

import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.awaitText
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * From the start: 我的 → 我的课程 → a class opens its session (through its match detail); the student gives their place
 * back (请假) and takes the freed swap slot again (报名), and the server keeps each change.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ClassSessionStartTest {
    companion object {
        private const val DB = "69213bf90008f76dea4c"

        @BeforeClass @JvmStatic
        fun startServer() {
            TestBackend.start()
            // The upcoming footwork class has one place, the player's.
            TestBackend.server.store.update(DB, "class_sessions", "cs-seed-1", JsonObject().apply { addProperty("seats", 1) })
        }

        /**
         * Reads the player's enrollment in cs-seed-1 from the store. single() fails if there is
         * none or several, so each status check looks at exactly one row.
         */
        private fun enrollment() =
            TestBackend.server.store.documents(DB, "class_enrollments").single { it.get("session_id").asString == "cs-seed-1" && it.get("user_id").asString == "u-player-2" }
                .get("status").asString
    }

    @Test
    fun aStudentGivesBackAndTakesASwapSlot() {
        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        awaitText(activity, "the bottom tabs", "我的")
        ScreenReader.click(activity, "我的")
        awaitText(activity, "the profile tab", "我的课程")
        ScreenReader.click(activity, "我的课程")
        awaitText(activity, "the student's classes", "即将上的课")
        awaitText(activity, "the upcoming class", "Footwork basics")
        ScreenReader.click(activity, "Footwork basics")
        awaitText(activity, "the class session", "课程详情")
        // With one seat, the player's enrollment fills the class, so after 请假 the freed place is
        // the only slot to take back.
        awaitText(activity, "the session's places", "1/1")
        awaitText(activity, "the coach", "教练 Lin")

        ScreenReader.click(activity, "请假")
        awaitText(activity, "the place given back", "0/1 · 请假 1")
        // The screen has already shown the change, so the server's status is read once, without
        // polling.
        assertEquals("left", enrollment())

        ScreenReader.click(activity, "报名")
        awaitText(activity, "the slot taken", "1/1")
        awaitText(activity, "the button to give it back", "请假")
        assertEquals("enrolled", enrollment())
    }
}
