package com.cyrovia.app.feature.trainingplan

import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.awaitText
import com.cyrovia.app.ScreenReader.scrollTo
import com.cyrovia.app.TestBackend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: 我的 → 训练计划 shows the plan the server holds for the user, and its card opens the plan's detail. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class TrainingPlanStartTest : FromStart() {
    @Test
    fun theTrainingPlanCenterShowsTheServersPlanAndOpensItsDetail() {
        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.await(activity, "the start screen") { "我的" in it }
        ScreenReader.click(activity, "我的")
        awaitText(activity, "the profile tab", "我的约球")
        scrollTo(activity, "训练计划")
        ScreenReader.click(activity, "训练计划")
        // The seeded plan's first week (its theme comes from the plan body on the server), no day done yet.
        awaitText(activity, "the plan center with the server's plan", "打基础：发球 / 步伐")
        awaitText(activity, "the plan's progress", "下一次训练")
        ScreenReader.click(activity, "下一次训练")
        // The detail lists the plan's summary, weeks and days (the server's title and drills); day 1 is done on the server.
        awaitText(activity, "the plan detail", "训练计划详情")
        awaitText(activity, "the plan's title", "一周发球入门计划")
        awaitText(activity, "the next day after the one done on the server", "第 2 天 · 今天 · 45 分钟")
    }
}
