/*
 * Renders one piece of a circle screen, chosen by kind. Kinds 0 to 3 draw headers whose subtitle
 * counts the items, 4 draws a numbered waitlist of roster students, 7 draws badges, 8 draws a
 * stats card, and 9 draws label and value rows. Some kinds reuse others by building a new instance
 * with the same items and a lower kind: 6 puts kind 5 under a title, 5 puts kind 4 in an unpadded
 * card, and the default kind puts kind 9 in a padded full-width card. The element type that items
 * must hold depends on kind and is not checked before casting.
 */
package app.circles.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import app.coach.ClassRosterStudent
import app.format.ButtonShapes
import app.profile.ui.PaddingLayoutMeasure
import app.profile.ui.ProfileStat
import app.profile.ui.ProfileStatsCard
import app.theme.AppSpacing
import app.theme.ElevationTokens
import app.ui.common2.UiUtils
import app.ui.components.BadgeTone
import app.ui.components.ComposeHelpers
import app.ui.components.ContentCard
import app.ui.components.TmBadge
import app.ui.components.TmListItem
import app.ui.util.composeWith

/** Section content of the circle screens; [kind] selects which section is drawn for [items]. */
@Suppress("UNCHECKED_CAST")
class CircleSectionContent(
    val items: List<*>,
    val kind: Int,
) : Function3<Any?, Composer, Int, Unit> {

    /**
     * Only the composer is passed on, to composeWith, with draw as the content; scope and changed
     * are ignored.
     */
    override fun invoke(scope: Any?, composer: Composer, changed: Int) = composeWith(composer) { draw() }

    @androidx.compose.runtime.Composable
    private fun draw(): Any {
        when (kind) {
            0 -> {
                ComposeHelpers.SectionHeader(
                    title = "圈内活动",
                    subtitle = "${items.size} 个",
                )
                return Unit
            }
            1 -> {
                ComposeHelpers.SectionHeader(
                    title = "圈内球局",
                    subtitle = "${items.size} 场",
                )
                return Unit
            }
            2 -> {
                // Unlike kinds 0 and 1, this header gets horizontal padding at the screen edge.
                val s = "${items.size} 个"
                ComposeHelpers.SectionHeader(
                    title = "搜索结果",
                    modifier = Modifier.padding(horizontal = AppSpacing.screenHorizontal),
                    subtitle = s,
                )
                return Unit
            }
            3 -> {
                // A header only: the section's rows follow it as items of their own.
                UiUtils.TitledSection(
                    "最近 ${items.size} 节", null, null, null, null, composableLambdaInstance(-1, true) { _: Any?, _: Composer, _: Int -> }, currentComposer, 0, 0x1e,
                )
                return Unit
            }
            4 -> {
                // i is the zero-based index, and position = i + 1 is what the badge shows, so the
                // third student has i = 2 and shows position 3.
                var i = 0
                for (element in items) {
                    val position = i + 1
                    val student = element as ClassRosterStudent
                    // A divider goes before every row except the first, so n students get n − 1
                    // dividers.
                    if (i > 0) {
                        ComposeHelpers.Divider()
                    }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // weight(1f) gives the student row all the width the badge leaves free.
                        StudentRow(
                            name = student.displayName,
                            avatarUrl = student.avatar,
                            claimed = student.claimed,
                            modifier = Modifier.weight(1f),
                        )
                        val label = "候补第 $position 位"
                        TmBadge(
                            text = label,
                            modifier = Modifier.padding(end = AppSpacing.labelGap),
                            tone = BadgeTone.Clay,
                        )
                    }
                    i = position
                }
                return Unit
            }
            5 -> {
                // Reuses kind 4 inside a card with zero content padding, passing the card's scope,
                // the current composer and 0 for changed.
                ContentCard(contentPadding = PaddingValues()) { CircleSectionContent(items, 4).invoke(this, currentComposer, 0) }
                return Unit
            }
            6 -> {
                // The section body is a kind 5 instance wrapped as a composable lambda, so the
                // title sits above the card of numbered students.
                UiUtils.TitledSection(
                    "候补", null, null, null, null,
                    composableLambdaInstance(-1, true, CircleSectionContent(items, 5)), currentComposer, 0, 0x1e,
                )
                return Unit
            }
            7 -> {
                // Each string becomes one badge with the Ball tone, in list order.
                for (s in items as List<String>) {
                    TmBadge(s, tone = BadgeTone.Ball)
                }
                return Unit
            }
            8 -> {
                val paddedModifier =
                    Modifier.padding(horizontal = AppSpacing.screenHorizontal)
                // The measure offset is the section offset, applied through a custom layout after
                // the horizontal padding.
                val measureOffset = AppSpacing.sectionOffset.value
                val itemSpacing = AppSpacing.itemSpacing
                // PaddingLayoutMeasure receives the raw numeric value of sectionOffset, chained
                // after the horizontal padding.
                val layoutModifier = paddedModifier.layout(PaddingLayoutMeasure(measureOffset))
                ProfileStatsCard(
                    stats = items as List<ProfileStat>,
                    modifier = layoutModifier,
                    shape = ButtonShapes.ShapeLarge,
                    elevation = ElevationTokens.level1,
                )
                return Unit
            }
            9 -> {
                var i = 0
                // Each element must be a Pair whose first and second are strings, shown as a title
                // and value row that cannot be clicked.
                for (element in items) {
                    val next = i + 1
                    val entry = element as Pair<*, *>
                    TmListItem(
                        title = entry.first as String,
                        onClick = null,
                        subtitle = null,
                        value = entry.second as String,
                        selectable = false,
                    )
                    // A divider follows every row but the last, so three pairs get dividers only
                    // after the first and second.
                    if (i < items.lastIndex) {
                        ComposeHelpers.Divider()
                    }
                    i = next
                }
                return Unit
            }
            else -> {
                val fullWidth = Modifier.fillMaxWidth()
                val horizontalPadding = AppSpacing.cardHorizontal
                val verticalPadding = AppSpacing.cardVertical
                // PaddingValues takes start, top, end and bottom, so this puts cardHorizontal on
                // both sides and cardVertical above and below the kind 9 rows.
                ContentCard(
                    modifier = fullWidth,
                    contentPadding = PaddingValues(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding),
                ) { CircleSectionContent(items, 9).invoke(this, currentComposer, 0) }
                return Unit
            }
        }
    }
}
