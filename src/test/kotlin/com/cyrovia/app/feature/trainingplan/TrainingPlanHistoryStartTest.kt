/*
 * Drives the app from launch as u-player-2 through the training plan center into its history list.
 * There it uses the make-up check-in picker to mark a skipped day. It reads progress from the
 * list's 已完成 n/3 天 label before and after saving. It then checks the completed days stored on the
 * server for the seeded plan.
 */
package com.cyrovia.app.feature.trainingplan

import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.ScreenReader.awaitText
import com.cyrovia.app.ScreenReader.scrollTo
import com.cyrovia.app.TestBackend
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.handlers.HomeHandlers

/** From the start: with a plan on the center, the user opens 查看历史计划 and marks day 3 done with 补打卡; the server keeps days 1 and 3. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class TrainingPlanHistoryStartTest : FromStart() {
    @Test
    fun aUserWithAPlanOpensTheHistoryAndMarksADay() {
        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.await(activity, "the start screen") { "我的" in it }
        ScreenReader.click(activity, "我的")
        awaitText(activity, "the profile tab", "我的约球")
        scrollTo(activity, "训练计划")
        ScreenReader.click(activity, "训练计划")
        awaitText(activity, "the plan center with its plan", "打卡")
        scrollTo(activity, "查看历史计划")
        // The create button is still on the center while a plan exists; this is checked after
        // scrolling down to the history link.
        assertTrue("创建我的计划" in ScreenReader.texts(activity))
        ScreenReader.click(activity, "查看历史计划")
        // 1/3: at this point only day 1 of the seeded three-day plan is done.
        awaitText(activity, "the plan list", "已完成 1/3 天")
        ScreenReader.click(activity, "补打卡")
        ScreenReader.awaitWindows("the day picker") { "第 3 天" in it }
        ScreenReader.clickInWindows("第 3 天")
        ScreenReader.clickInWindows("保存")
        awaitText(activity, "the plan with two days done", "已完成 2/3 天")
        val days = TestBackend.server.store.find(HomeHandlers.DATABASE_ID, "training_plans", "tp-seed-1")!!.getAsJsonArray("completedDays")
        // The list is compared in order: day 3 is stored after day 1 with day 2 skipped, which
        // agrees with the 2/3 label above.
        assertTrue(days.map { it.asString } == listOf("1", "3"))
    }
}
