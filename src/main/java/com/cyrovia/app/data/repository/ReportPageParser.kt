/*
 * Turns a JSON page of the user's reports into a MyReportsPage. Entries that are not objects or
 * lack a report_id are skipped, and missing labels, statuses and result texts get defaults.
 * optNonBlankString treats absent, null, blank and the literal string "null" alike, so every field
 * lookup shares that rule. parseIsoToEpochMillis converts timestamps to epoch millis, or to null
 * when they can't be parsed.
 */
package com.cyrovia.app.data.repository

import android.os.Looper
import java.time.Instant
import org.json.JSONArray
import org.json.JSONObject

object ReportPageParser {
    fun looper(): Looper = LooperHolder.lazyLooper.value

    fun parseReportPage(offset: Int, json: JSONObject?): MyReportsPage {
        // A null json or a missing items array gives an empty page.
        val array = json?.optJSONArray("items") ?: JSONArray()
        val items = buildList {
            for (index in 0 until array.length()) {
                val item = array.optJSONObject(index) ?: continue
                val reportId = item.optNonBlankString("report_id") ?: continue
                val reason = item.optNonBlankString("reason")
                // The label uses reason_label first. Otherwise the reason code is looked up in
                // both the user and content reason lists, and the fallback is the default label.
                // An unknown or missing result_status becomes Pending.
                add(
                    MyReportItem(
                        reportId = reportId,
                        targetType = item.optNonBlankString("target_type").orEmpty(),
                        reasonLabel = item.optNonBlankString("reason_label")
                            ?: (ReportReasons.userReportReasons + ReportReasons.contentReportReasons)
                                .firstOrNull { it.code == reason }
                                ?.label
                            ?: "其他",
                        description = item.optNonBlankString("description"),
                        resultStatus = ReportStatus.values().firstOrNull {
                            it.code == item.optNonBlankString("result_status")
                        } ?: ReportStatus.Pending,
                        resultText = item.optNonBlankString("result_text")
                            ?: "已收到你的举报，我们会尽快核实处理",
                        createdAtMillis = item.optNonBlankString("created_at")?.parseIsoToEpochMillis(),
                        reviewedAtMillis = item.optNonBlankString("reviewed_at")?.parseIsoToEpochMillis()
                    )
                )
            }
        }
        // hasMore also needs at least one parsed item, so an empty page stops paging even if
        // has_more is true. Without next_offset, the offset advances by the parsed count: offset
        // 20 with 8 kept items gives 28.
        return MyReportsPage(
            items = items,
            hasMore = json?.optBoolean("has_more", false) == true && items.isNotEmpty(),
            nextOffset = json?.optInt("next_offset", offset + items.size) ?: (offset + items.size)
        )
    }

    fun JSONObject.optNonBlankString(key: String): String? {
        if (!has(key) || isNull(key)) return null
        val value = optString(key).trim()
        // The literal text "null" is treated as absent, just like a JSON null or a blank value.
        return value.takeIf { it.isNotEmpty() && it != "null" }
    }

    fun String.parseIsoToEpochMillis(): Long? {
        // Any text that Instant.parse rejects yields null instead of throwing.
        return runCatching { Instant.parse(this).toEpochMilli() }.getOrNull()
    }
}
