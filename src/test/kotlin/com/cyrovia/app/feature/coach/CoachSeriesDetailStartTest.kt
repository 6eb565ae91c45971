package com.cyrovia.app.feature.coach

import com.cyrovia.app.FromStart
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.ScreenReader.awaitWindows
import com.cyrovia.app.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * From the start: a coach opens their Footwork basics series from 课程: its page shows the roster (Chen) and the next
 * lesson; 更多 → 暂停 pauses it, and 移出名单 takes Chen off, their coming place removed; the server holds both.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CoachSeriesDetailStartTest : FromStart() {
    @Test
    fun aCoachPausesASeriesAndRemovesAStudent() {
        val activity = CoachSteps.workbench()
        ScreenReader.click(activity, "课程")
        await(activity, "the coach's series") { "Footwork basics" in it }
        ScreenReader.click(activity, "Footwork basics")
        await(activity, "the series' page") { "学员名单" in it && "Chen" in it && "进行中" in it.joinToString() }
        ScreenReader.click(activity, "更多")
        awaitWindows("the series menu") { "暂停" in it }
        ScreenReader.clickInWindows("暂停")
        // The page's status line, as the reload after the pause shows it (the toast shows first).
        await(activity, "the paused series") { it.any { t -> t.startsWith("已暂停 · ") } }
        val store = TestBackend.server.store
        assertEquals("paused", store.find(CoachSteps.db, "class_series", "series-seed-1")!!.get("status").asString)

        ScreenReader.click(activity, "Chen")
        awaitWindows("the removal's confirmation") { "移出" in it }
        ScreenReader.clickInWindows("移出")
        await(activity, "the empty roster") { "名单里还没有学员" in it }
        assertEquals("removed", store.find(CoachSteps.db, "class_enrollments", "ce-seed-1")!!.get("status").asString)
    }
}
