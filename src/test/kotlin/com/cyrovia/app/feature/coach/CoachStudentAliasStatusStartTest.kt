/*
 * Opens Chen's page from the coach's 学员 list, sets an alias through a dialog, and then archives
 * the student after a confirm dialog. The page must show the alias in place of Chen, then the
 * archived state with 恢复 offered. Both changes end up in one student_settings document.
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

/** From the start: on a student's page the coach renames them (改称呼) and archives them (归档); the page shows both. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CoachStudentAliasStatusStartTest : FromStart() {
    @Test
    fun aCoachRenamesAndArchivesAStudent() {
        val activity = CoachSteps.workbench()
        ScreenReader.click(activity, "学员")
        await(activity, "the coach's students") { "Chen" in it }
        ScreenReader.click(activity, "Chen")
        await(activity, "Chen's page") { "改称呼" in it && "归档" in it }
        ScreenReader.click(activity, "改称呼")
        // Either text is enough to show that the dialog is open.
        awaitWindows("the alias dialog") { "你对学员的称呼" in it || "保存" in it }
        CoachSteps.typeInDialog(activity, 0, "小陈")
        ScreenReader.clickInWindows("保存")
        // Chen must be gone, so the alias replaces the name instead of appearing beside it.
        await(activity, "the alias on the page") { "小陈" in it && "Chen" !in it }
        ScreenReader.click(activity, "归档")
        awaitWindows("the archive dialog") { "归档这位学员？" in it }
        ScreenReader.clickInWindows("归档")
        await(activity, "the archived student") { "已归档" in it && "恢复" in it }
        // The id joins the coach id and the student id with a hyphen: u-host-1 and u-player-2 give
        // u-host-1-u-player-2.
        val settings = TestBackend.server.store.find(CoachSteps.db, "student_settings", "u-host-1-u-player-2")!!
        assertEquals("小陈", settings.get("alias").asString)
        assertEquals("archived", settings.get("status").asString)
    }
}
