/*
 * Adds one lazy-list item holding a form section that lists the record's contact, app version,
 * device model and system version as labelled rows, with a single placeholder row when all four
 * are blank.
 */
package app.feedback2

import androidx.compose.foundation.lazy.LazyListScope
import app.ui.components.InfoRow
import app.ui.components.TmDivider
import app.ui.components.TmFormSection
import com.cyrovia.app.data.repository.FeedbackRecord

/** 提交信息区：联系方式、App 版本、设备型号、系统版本 */
internal fun LazyListScope.feedbackInfoSection(feedback: FeedbackRecord) {
    item {
        TmFormSection("提交信息") {
            // takeIf turns a blank field into null, so listOfNotNull keeps only the filled fields,
            // in this order.
            val items = listOfNotNull(
                feedback.contact.takeIf { it.isNotBlank() }?.let { "联系方式" to it },
                feedback.appVersion.takeIf { it.isNotBlank() }?.let { "App 版本" to it },
                feedback.deviceModel.takeIf { it.isNotBlank() }?.let { "设备型号" to it },
                feedback.osVersion.takeIf { it.isNotBlank() }?.let { "系统版本" to it },
            )

            if (items.isEmpty()) {
                InfoRow("没有附带信息", null)
            } else {
                // A divider goes before every row except the first, so n rows get n-1 dividers.
                items.forEachIndexed { index, (label, value) ->
                    if (index > 0) TmDivider()
                    InfoRow(label, null, value = value)
                }
            }
        }
    }
}
