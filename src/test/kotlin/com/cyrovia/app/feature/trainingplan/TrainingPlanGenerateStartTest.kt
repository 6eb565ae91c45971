/*
 * Drives the app from launch as u-player-2 after removing the seeded plan, so the training plan
 * center opens empty and offers to create one. The settings sheet is used through window-level
 * clicks, and its weeks stepper is lowered by one. Generating must then do two things: open the
 * new plan's detail, and leave exactly one stored plan for the user. That plan's title, weeks and
 * days per week must match what the screen shows.
 */
package com.cyrovia.app.feature.trainingplan

import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.awaitText
import com.cyrovia.app.ScreenReader.scrollTo
import com.cyrovia.app.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.handlers.HomeHandlers

/** From the start: a user with no plan creates one in 我的 → 训练计划 (3 weeks); the server stores it and its detail opens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class TrainingPlanGenerateStartTest : FromStart() {
    @Test
    fun aUserWithoutAPlanGeneratesOne() {
        TestBackend("u-player-2")
        val store = TestBackend.server.store
        // The plan is removed before the activity starts, so the first load of the center finds no
        // plan and shows the empty state awaited below.
        store.delete(HomeHandlers.DATABASE_ID, "training_plans", "tp-seed-1")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.await(activity, "the start screen") { "我的" in it }
        ScreenReader.click(activity, "我的")
        awaitText(activity, "the profile tab", "我的约球")
        scrollTo(activity, "训练计划")
        ScreenReader.click(activity, "训练计划")
        awaitText(activity, "the empty plan center", "开始你的第一份计划")
        ScreenReader.click(activity, "创建我的计划")
        ScreenReader.awaitWindows("the plan settings") { "训练计划设置" in it && "生成计划" in it }
        ScreenReader.clickInWindows("-") // weeks: 4 → 3
        // The check waits for the stepper's value text to read 3 after the single decrement from
        // 4.
        ScreenReader.awaitWindows("three weeks") { " 3 " in it }
        ScreenReader.clickInWindows("生成计划")
        // The new plan's detail opens, with the title the plan was built with.
        awaitText(activity, "the new plan's detail", "训练计划详情")
        awaitText(activity, "the new plan's title", "3周发球与步伐提升计划")
        // single() fails on zero or on several matches, so this also checks that generating stored
        // exactly one plan for the user.
        val plan = store.documents(HomeHandlers.DATABASE_ID, "training_plans").single { it.get("userId").asString == "u-player-2" }
        assertEquals("3周发球与步伐提升计划", plan.get("title").asString)
        assertEquals(3, plan.get("weeks").asInt)
        // Only weeks was changed on the sheet, so 5 days per week is kept without any user input.
        // The stored title starts with the chosen week count, 3, as shown on the detail.
        assertEquals(5, plan.get("daysPerWeek").asInt)
    }
}
