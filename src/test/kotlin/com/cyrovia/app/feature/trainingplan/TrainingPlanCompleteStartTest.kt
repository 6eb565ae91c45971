/*
 * Drives the app from launch to the training plan center as u-player-2 and checks that checking
 * off the last day of the seeded plan raises the completion message. The class seeds the shared
 * store once, before its test runs. The seed marks two days done and yesterday as the last
 * check-in. The test then walks the profile tab, opens the center and taps 打卡.
 */
package com.cyrovia.app.feature.trainingplan

import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.awaitText
import com.cyrovia.app.ScreenReader.awaitWindows
import com.cyrovia.app.ScreenReader.scrollTo
import com.cyrovia.app.TestBackend
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDate
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.handlers.HomeHandlers

/** From the start: 我的 → 训练计划, the user checks off the last day of the stored 3-day plan and is told the plan is done. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class TrainingPlanCompleteStartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() {
            // The server is started here, in the class's own setup, so the store exists before the
            // plan document is changed.
            TestBackend.start()
            // Days 1 and 2 of the seeded plan were done before today.
            TestBackend.server.store.update(HomeHandlers.DATABASE_ID, "training_plans", "tp-seed-1", JsonObject().apply {
                add("completedDays", JsonArray().apply { add("1"); add("2") })
                // Yesterday's ISO date rather than today's, so the stored plan does not already
                // count today as checked in and today's 打卡 tap can go through.
                addProperty("lastCheckinDate", LocalDate.now().minusDays(1).toString())
            })
        }
    }

    @Test
    fun checkingOffTheLastDayCompletesThePlan() {
        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.await(activity, "the start screen") { "我的" in it }
        ScreenReader.click(activity, "我的")
        awaitText(activity, "the profile tab", "我的约球")
        scrollTo(activity, "训练计划")
        ScreenReader.click(activity, "训练计划")
        // With days 1 and 2 stored, the center should name 第 3 天 as the next day before the tap.
        awaitText(activity, "the plan center with the last day next", "第 3 天")
        ScreenReader.click(activity, "打卡")
        // The tap completes day 3 of 3. The message is looked for with awaitWindows, which takes
        // no activity, rather than with awaitText on the activity.
        awaitWindows("the plan-completed milestone") { "恭喜完成全部 3 天训练" in it }
    }
}
