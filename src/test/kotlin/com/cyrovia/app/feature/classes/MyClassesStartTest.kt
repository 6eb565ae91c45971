/*
 * Once for the class, seeds three things: Lin's Serve practice with u-player-2 enrolled, a second
 * coach Wang as user u-coach-9, and Wang's rally class with the player also enrolled. The test
 * walks the student to 我的课程 and waits for Serve practice. It checks the upcoming and past
 * headings, the seeded Footwork basics, and at least one 已报名. It then taps Wang's chip and waits
 * until only Wang's class is left among those three.
 */
package com.cyrovia.app.feature.classes

import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * From the start: 我的 → 我的课程 lists the classes the student is enrolled in on the server, upcoming and past, each
 * with the student's place (已报名); a coach's chip lists only that coach's classes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MyClassesStartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() {
            TestBackend.start()
            // Lin schedules a serve class and enrolls the player in it.
            TestBackend.server.store.create("69213bf90008f76dea4c", "class_sessions", "cs-serve-2", JsonObject().apply {
                addProperty("title", "Serve practice"); addProperty("coach_id", "u-host-1"); addProperty("venue_name", "Century Park Courts")
                addProperty("district", "Pudong"); addProperty("start_time", "2030-07-01T19:00:00+08:00"); addProperty("end_time", "2030-07-01T20:00:00+08:00")
            })
            // A null id lets the store name the enrollment; nothing later reads it.
            TestBackend.server.store.create("69213bf90008f76dea4c", "class_enrollments", null, JsonObject().apply {
                addProperty("session_id", "cs-serve-2"); addProperty("user_id", "u-player-2"); addProperty("status", "enrolled")
            })
            // Another coach, Wang, and a class of theirs.
            TestBackend.server.store.create("69213bf90008f76dea4c", "users", "u-coach-9", JsonObject().apply { addProperty("nickname", "Wang") })
            // Its coach_id points at the user u-coach-9 created just above. That user's nickname,
            // Wang, is the chip text the test clicks later.
            TestBackend.server.store.create("69213bf90008f76dea4c", "class_sessions", "cs-wang-1", JsonObject().apply {
                addProperty("title", "Wang's rally class"); addProperty("coach_id", "u-coach-9"); addProperty("venue_name", "Century Park Courts")
                addProperty("start_time", "2030-07-03T19:00:00+08:00"); addProperty("end_time", "2030-07-03T20:00:00+08:00")
            })
            TestBackend.server.store.create("69213bf90008f76dea4c", "class_enrollments", null, JsonObject().apply {
                addProperty("session_id", "cs-wang-1"); addProperty("user_id", "u-player-2"); addProperty("status", "enrolled")
            })
        }
    }

    @Test
    fun myClassesListsTheStudentsClasses() {
        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await(activity, "the bottom tabs") { "我的" in it }
        ScreenReader.click(activity, "我的")
        await(activity, "the profile tab") { "我的课程" in it }
        ScreenReader.click(activity, "我的课程")
        // Waiting for Serve practice, which only this class's setup creates, confirms that the
        // list came from the server before the texts are read once.
        await(activity, "the student's classes") { "Serve practice" in it }
        val texts = ScreenReader.texts(activity)
        assertTrue(texts.toString(), "即将上的课" in texts && "Footwork basics" in texts && "已上过的课" in texts)
        // This only shows that some row carries 已报名; it does not tie the label to any particular
        // class.
        assertTrue(texts.toString(), "已报名" in texts)
        ScreenReader.click(activity, "Wang")
        // The filter is checked both ways: Wang's class must stay, and Lin's two classes must
        // disappear.
        await(activity, "Wang's classes only") { "Wang's rally class" in it && "Serve practice" !in it && "Footwork basics" !in it }
    }
}
