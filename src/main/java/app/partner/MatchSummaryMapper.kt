/*
 * Filters the user's own match summaries down to those still joinable and converts one summary
 * into a card model. activeMatches checks each summary against the wall clock and the
 * closedStatuses set. toCardModel fills blank text with fallbacks, picks a cover through
 * MatchCardMapper in the device time zone, and formats the start time relative to the current
 * moment.
 */
package app.partner

import app.format.DisplayFormat
import app.home.ui.MatchCardMapper
import com.cyrovia.app.model.MyMatchSummary
import app.ui.components.MatchCardModel
import java.time.ZoneId

/**
 * 把「我的约球」摘要筛选并转换为卡片模型。
 */
internal object MatchSummaryMapper {
    /** 视为已关闭的约球状态（小写）。 */
    val closedStatuses = setOf(
        "cancelled","canceled","voided","closed","finished",
        "deleted","rejected","hidden"
    )
    /** 未开赛、未约满且未关闭的约球，按开始时间升序。 */
    fun activeMatches(items: List<MyMatchSummary>): List<MyMatchSummary> {
        // startTime is compared directly with epoch milliseconds, so it must be in milliseconds; a
        // match starting at exactly this instant is dropped because the test is strictly greater.
        val now = System.currentTimeMillis()
        return items
            .filter { it.startTime > now && !it.isFull && it.status.lowercase() !in closedStatuses }
            .sortedBy { it.startTime }
    }
    /** 标题为空时用默认标题；场地依次取场馆名、区县，否则显示待定。 */
    fun toCardModel(summary: MyMatchSummary): MatchCardModel {
        val now = System.currentTimeMillis()
        return MatchCardModel(
            id = summary.matchId,
            title = summary.title.trim().ifEmpty { "一起打球" },
            cover = MatchCardMapper.coverImageRes(summary.startTime, null, summary.type, ZoneId.systemDefault()),
            venue = summary.venueName.trim().ifEmpty { summary.district.trim().ifEmpty { "场地待定" } },
            distance = null,
            time = DisplayFormat.formatEventTimeNow(summary.startTime, now),
            joinedCount = summary.participantCount,
            capacity = summary.participantCapacity,
            price = null,
        )
    }
}
