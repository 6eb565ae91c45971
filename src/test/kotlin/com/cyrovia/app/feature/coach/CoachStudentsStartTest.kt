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
 * From the start: a coach opens 我的 → 教练工作台 → 学员, sees the student the server holds (Chen, on the seed's
 * Footwork basics) and opens Chen's page, and 待认领 shows those without an account only; back on the workbench, 课程 lists the series, and 新建课程 creates one that
 * the server stores (its first date and start time picked on the form) and the list then shows; the new series, opened, is renamed (编辑 on its page).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CoachStudentsStartTest : FromStart() {
    @Test
    fun aCoachOpensTheirStudentsAndSeries() {
        val activity = CoachSteps.workbench()
        val db = CoachSteps.db
        val store = TestBackend.server.store

        ScreenReader.click(activity, "学员")
        await(activity, "the coach's students") { "搜索学员姓名" in it && "Chen" in it }
        ScreenReader.click(activity, "Chen")
        await(activity, "Chen's page") { "剩余课时 0" in it && "课程：Footwork basics" in it }
        ScreenReader.click(activity, "返回")
        await(activity, "the students again") { "搜索学员姓名" in it }
        // 待认领 lists the students without an account only: 张三, added by the coach, and not Chen.
        store.create(db, "coach_students", "cs-1", com.google.gson.JsonObject().apply {
            addProperty("coach_id", "u-host-1"); addProperty("display_name", "张三"); addProperty("billing", "package"); addProperty("status", "active")
        })
        ScreenReader.click(activity, "待认领")
        await(activity, "the unclaimed students") { "张三" in it && "Chen" !in it }
        ScreenReader.click(activity, "返回")

        await(activity, "the workbench again") { "本周的课" in it }
        ScreenReader.click(activity, "课程")
        await(activity, "the coach's series") { "进行中" in it && "Footwork basics" in it }
        ScreenReader.click(activity, "新建课程")
        await(activity, "the series form") { "球场" in it && "课程名" in it && "开始时间" in it }
        ScreenReader.type(activity, "球场名称", "Century Park Courts")
        ScreenReader.type(activity, "比如 周四晚 新手小班", "Backhand lab")
        // The first lesson the day after tomorrow at 19:30.
        val first = java.time.LocalDate.now().plusDays(2)
        ScreenReader.click(activity, "${first.monthValue}/${first.dayOfMonth}")
        ScreenReader.click(activity, "20:00")
        awaitWindows("the start times") { "19点" in it }
        ScreenReader.clickInWindows("19点")
        ScreenReader.clickInWindows("30分")
        ScreenReader.clickInWindows("确定")
        await(activity, "the start time set") { "19:30" in it }
        ScreenReader.click(activity, "下一步")
        await(activity, "the form's second page") { "学员上限" in it && "请假截止" in it }
        ScreenReader.click(activity, "完成")

        await(activity, "the series list with the new series") { "进行中" in it && "Backhand lab" in it }
        val created = store.documents(db, "class_series").single { it.get("title")?.asString == "Backhand lab" }
        assertEquals("u-host-1", created.get("coach_id").asString)
        assertEquals("Century Park Courts", created.get("venue_name").asString)
        assertEquals(6, created.get("student_seats").asInt)
        assertEquals(first.toString(), created.get("first_date").asString)
        assertEquals("19:30", created.get("start_hm").asString)

        // The new series opens in the same form to edit: a new name, kept for the coming lessons only.
        ScreenReader.click(activity, "Backhand lab")
        await(activity, "the series' page") { "学员名单" in it && "编辑" in it }
        ScreenReader.click(activity, "编辑")
        await(activity, "the series to edit") { "编辑课程" in it && "Backhand lab" in it }
        ScreenReader.type(activity, "Backhand lab", "Backhand lab II")
        ScreenReader.click(activity, "下一步")
        await(activity, "the form's second page") { "保存" in it }
        ScreenReader.click(activity, "保存")
        awaitWindows("whether the next lesson changes too") { "下一节也按新的来吗？" in it }
        ScreenReader.clickInWindows("只改以后的")
        await(activity, "the renamed series") { "Backhand lab II" in it }
        assertEquals("Backhand lab II", store.find(db, "class_series", created.get("\$id").asString)!!.get("title").asString)
    }
}
