/*
 * Adds one lazy-list item in the 下一节 section that shows either a tappable lesson card for the next
 * session or a hint text.
 */
package app.coach.ui2

import androidx.compose.foundation.lazy.LazyListScope
import app.coach.ui.CoachHint
import app.coach.ui.CoachSection
import app.ui.components.CardRole
import app.ui.components.LessonCard

/** “下一节”列表项：有下一节课时显示课程卡片，否则显示提示文字。 */
internal fun LazyListScope.nextLessonItem(
    state: CoachSeriesDetailUiState,
    ended: Boolean,
    actions: CoachSeriesDetailNav,
) {
    item {
        CoachSection("下一节") {
            val detail = state.detail
            // 优先取即将上的第一节，否则取系列里记录的下一节
            val next = detail?.upcoming?.firstOrNull() ?: detail?.series?.nextSession
            // An ended series always gets the hint, even when a next session exists.
            if (next != null && !ended) {
                LessonCard(
                    lessonCardModel(next),
                    CardRole.Coach,
                    onClick = { actions.onOpenSession(next) },
                )
            } else {
                CoachHint(
                    if (ended) "课程已结束，不再排新课"
                    else "下一节还没生成，开课前 7 天会自动排好"
                )
            }
        }
    }
}
