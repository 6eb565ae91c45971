/*
 * Draws one training day's card body: a header row with the day number, minutes and a status
 * badge, then warm-up, drills, conditioning, cool-down and notes. Each section after the header is
 * drawn only when it has content. Compose calls invoke as the content lambda of a ColumnScope, and
 * every value it reads is fixed at construction. Done days draw the header in the secondary text
 * color.
 */
package app.cyrovia.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.format.TmTypography
import app.format.TypeSpacing
import app.format.Typography
import app.theme.ColorScheme
import app.theme.Spacing
import app.ui.components.BadgeTone
import app.ui.components.IconLabel
import app.ui.screens2.LabeledText

public class TrainingPlanCardContent(
    private val plan: ParsedDayPlan,
    private val typography: TmTypography,
    private val colors: ColorScheme,
    private val day: Int,
    private val isDone: Boolean,
    private val isNext: Boolean
) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(p1: ColumnScope, p2: Composer, p3: Int) {
        val body = if (isDone) colors.getTextSecondary() else { colors.getTextPrimary() }
        // bodyStyle is built once per call and used only by the header text.
        val bodyStyle = Typography.resetTextStyle(typography.getBodyStrong())

        Column(
            verticalArrangement = Arrangement.spacedBy(Spacing.section)
        ) {
            // Header row: day, duration, status
            Row(
                horizontalArrangement = Arrangement.spacedBy(Spacing.item),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // For day 3 with durationMinutes 45 this reads “第 3 天 · 45 分钟”; weight(1f) gives
                // it the width the badge leaves, pushing the badge to the row's end.
                Text(
                    text = "第 $day 天 · ${plan.durationMinutes} 分钟",
                    modifier = Modifier.weight(1f),
                    color = body,
                    style = bodyStyle
                )
                // Done is checked first, so a day flagged both done and next shows the green
                // badge.
                if (isDone) {
                    IconLabel(
                        text = "已打卡",
                        tone = BadgeTone.Green
                    )
                } else if (isNext) {
                                            IconLabel(
                        text = "下一次",
                        tone = BadgeTone.Clay
                    )
                } else {
                    // Days that are neither done nor next get the neutral badge.
                    IconLabel(
                        text = "未打卡",
                        tone = BadgeTone.Neutral
                    )
                }
            }

            // 热身
            if (plan.warmup.isNotEmpty()) {
                // Items join with a full-width comma, so [慢跑, 拉伸] becomes “慢跑，拉伸”.
                LabeledText("热身", plan.warmup.joinToString("，"))
            }

            // 专项
                if (plan.drills.isNotEmpty()) {
                val t = typography
                // The heading takes callout size but borrows bodyStrong's font weight.
                Text(
                    text = "专项",
                    color = colors.getTextPrimary(),
                    style = t.getCallout().copy(fontWeight = t.getBodyStrong().fontWeight)
                )
                // Each drill gets its own Column so its cue line sits lineGap below the summary
                // line.
                plan.drills?.forEach { drill ->
                    Column(
                        verticalArrangement = Arrangement.spacedBy(TypeSpacing.lineGap)
                    ) {
                        // listOfNotNull drops null fields: name 正手, sets 3, reps null and rest 60s
                        // give “· 正手 · 3 · 休息 60s”.
                        Text(
                            text = "· " + listOfNotNull(
                                drill.name,
                                drill.sets,
                                drill.reps,
                                drill.rest?.let { "休息 $it" }
                            ).joinToString(" · "),
                            color = colors.getTextSecondary(),
                            style = typography.getCallout()
                        )
                        // Cues show only when present, indented by Spacing.item in tertiary
                        // caption style.
                        if (drill.cues.isNotEmpty()) {
                            Text(
                                text = "要点：" + drill.cues.joinToString("，"),
                                modifier = Modifier.padding(start = Spacing.item),
                                color = colors.getTextTertiary(),
                                style = typography.getCaption()
                            )
                        }
                    }
                }
            }

            // 体能
            plan.conditioning?.let {
                // Conditioning is one optional string, skipped when null.
                LabeledText("体能", it)
            }

            // 放松
            if (plan.cooldown.isNotEmpty()) {
                // Cool-down joins like warm-up and is skipped when its list is empty.
                LabeledText("放松", plan.cooldown.joinToString("，"))
            }

            // Notes
            plan.notes?.let {
                LabeledText("备注", it)
            }
        }
    }
}
