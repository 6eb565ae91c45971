/*
 * Uses CoachSteps.workbench to seed the Footwork basics series, opens it from 课程, changes its
 * title across the two-page edit form, and answers the dialog about the next lesson with 只改以后的.
 * The stored series must then have the new title and an unchanged first_date.
 */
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

/** From the start: a coach renames a series that has begun (its first lesson is past); the first date stays and the server keeps the name. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CoachSeriesStartedEditStartTest : FromStart() {
    @Test
    fun aCoachRenamesABegunSeries() {
        val activity = CoachSteps.workbench()
        ScreenReader.click(activity, "课程")
        // The seeded series has status active and first_date 2025-06-01, and the list shows it as
        // 进行中.
        await(activity, "the coach's series") { "进行中" in it && "Footwork basics" in it }
        ScreenReader.click(activity, "Footwork basics")
        await(activity, "the series' page") { "学员名单" in it && "编辑" in it }
        ScreenReader.click(activity, "编辑")
        await(activity, "the series to edit") { "编辑课程" in it && "Footwork basics" in it }
        // The second argument selects the field by its current text, here the old title, and the
        // third is the text that replaces it.
        ScreenReader.type(activity, "Footwork basics", "Footwork plus")
        ScreenReader.click(activity, "下一步")
        await(activity, "the form's second page") { "保存" in it }
        ScreenReader.click(activity, "保存")
        awaitWindows("whether the next lesson changes too") { "下一节也按新的来吗？" in it }
        ScreenReader.clickInWindows("只改以后的")
        await(activity, "the renamed series") { "Footwork plus" in it }
        val series = TestBackend.server.store.find(CoachSteps.db, "class_series", "series-seed-1")!!
        assertEquals("Footwork plus", series.get("title").asString)
        // first_date must still be 2025-06-01: renaming a series that has begun leaves its start
        // date where it was.
        assertEquals("2025-06-01", series.get("first_date").asString)
    }
}
