/*
 * Starts on the coach's workbench, opens 学员, and adds a student by name through the add dialog.
 * The list must then show the new name next to the seeded Chen, and the server must hold exactly
 * one coach_students document owned by u-host-1. The new student's page must open with no lessons
 * left.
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

/** From the start: a coach adds a student without an account (学员 → 添加学员 → a name); the list shows them and opens their page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CoachStudentAddStartTest : FromStart() {
    @Test
    fun aCoachAddsAStudent() {
        val activity = CoachSteps.workbench()
        ScreenReader.click(activity, "学员")
        await(activity, "the coach's students") { "Chen" in it }
        ScreenReader.click(activity, "添加学员")
        awaitWindows("the add dialog") { "学员的称呼，如：张三" in it }
        CoachSteps.typeInDialog(activity, 0, "张三")
        ScreenReader.clickInWindows("添加")
        await(activity, "the new student in the list") { "张三" in it && "Chen" in it }
        // single() passes only if adding created exactly one coach_students document.
        val student = TestBackend.server.store.documents(CoachSteps.db, "coach_students").single()
        assertEquals("u-host-1", student.get("coach_id").asString)
        ScreenReader.click(activity, "张三")
        // 剩余课时 0 shows that a new student starts with no lessons left.
        await(activity, "the new student's page") { "剩余课时 0" in it && "记一笔" in it }
    }
}
