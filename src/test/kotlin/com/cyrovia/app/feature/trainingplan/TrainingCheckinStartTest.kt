package com.cyrovia.app.feature.trainingplan

import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.ScreenReader.awaitText
import com.cyrovia.app.ScreenReader.scrollTo
import com.cyrovia.app.TestBackend
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.handlers.HomeHandlers

/** From the start: 我的 → 训练计划, the user checks off today's training day; the server keeps it beside the days done before, and the date. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class TrainingCheckinStartTest : FromStart() {
    @Test
    fun aUserChecksOffTodaysTrainingDay() {
        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.await(activity, "the start screen") { "我的" in it }
        ScreenReader.click(activity, "我的")
        awaitText(activity, "the profile tab", "我的约球")
        scrollTo(activity, "训练计划")
        ScreenReader.click(activity, "训练计划")
        awaitText(activity, "the plan center with today's check-in", "打卡")
        ScreenReader.click(activity, "打卡")
        // The seeded plan holds day 1, done before; day 2 is done today: the button goes and day 3 is next.
        await(activity, "the day checked off") { "打卡" !in it && "[已打卡]" in it && "第 3 天" in it }
        val store = TestBackend.server.store
        TestBackend.awaitUntil("the server's check-in") {
            ScreenReader.settle(200)
            store.find(HomeHandlers.DATABASE_ID, "training_plans", "tp-seed-1")?.get("lastCheckinDate")?.asString == LocalDate.now().toString()
        }
        assertEquals(listOf("1", "2"), store.find(HomeHandlers.DATABASE_ID, "training_plans", "tp-seed-1")!!.getAsJsonArray("completedDays").map { it.asString })
    }
}
