/*
 * Seeds one ledger purchase of 10 lessons for Chen, dated now so it falls in the current month. It
 * then exports the month through 学员 → 更多 → 导出本月 → 生成 and waits for a CSV text holding the header
 * and Chen's row.
 */
package com.cyrovia.app.feature.coach

import com.cyrovia.app.FromStart
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import com.cyrovia.app.ScreenReader.awaitWindows
import com.cyrovia.app.TestBackend
import com.google.gson.JsonObject
import java.time.OffsetDateTime
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: 学员 → 更多 → 导出本月 sums the month per student (Chen bought 10 lessons in it) as CSV. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CoachStudentExportStartTest : FromStart() {
    @Test
    fun aCoachExportsTheMonth() {
        val activity = CoachSteps.workbench()
        TestBackend.server.store.create(CoachSteps.db, "lesson_ledger", null, JsonObject().apply {
            addProperty("coach_id", "u-host-1"); addProperty("user_id", "u-player-2"); addProperty("kind", "purchase")
            // created_at is now, so the entry always falls in the month being exported.
            addProperty("delta", 10); addProperty("created_at", OffsetDateTime.now().toString())
        })
        ScreenReader.click(activity, "学员")
        await(activity, "the coach's students") { "Chen" in it }
        ScreenReader.click(activity, "更多")
        awaitWindows("the more sheet") { "导出本月" in it }
        ScreenReader.clickInWindows("导出本月")
        awaitWindows("the export dialog") { "生成" in it }
        ScreenReader.clickInWindows("生成")
        // The header and Chen's row must be in the same text; the row follows the header's order:
        // name, billing package, opening 0, purchases 10, used 0, then two more figures, 0 and 10.
        awaitWindows("the month's statement") { texts -> texts.any { "学员,结算方式,期初,购买,消课" in it && "Chen,package,0,10,0,0,10" in it } }
    }
}
