/*
 * Fills a composable content slot for the post form in one of two ways chosen by kind: a set of
 * topic chips driven by the form text, or a three-column flow of tags sized from the available
 * width. The scope argument's real type depends on kind, so callers must pass a FlowRowScope for
 * kind 0 and a BoxWithConstraintsScope otherwise.
 */
package app.feed2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import app.theme.AppSpacing
import app.ui.components.ComposeHelpers

internal class ContentSlotLambda(
    private val kind: Int,
    private val textHolder: CreatePostFormState,
    private val actions: CreatePostActions,
) : @Composable (Any?, Composer?, Int) -> Unit {
    @Composable
    override fun invoke(scope: Any?, p2: Composer?, changed: Int) {
        when (kind) {
            0 -> with(scope as FlowRowScope) {
                // A chip shows as selected when the form text contains its label as a substring,
                // so a label found inside other text also counts; tapping it passes the label to
                // onInsertTopic.
                TopicFilter.entries.forEach { topic ->
                    ComposeHelpers.selectableChip(
                        topic.label,
                        textHolder.text.contains(topic.label),
                        { actions.onInsertTopic(topic.label) },
                    )
                }
            }
            else -> {
                // A scope of any other type throws ClassCastException here.
                val maxWidth = (scope as BoxWithConstraintsScope).maxWidth
                val spacing = AppSpacing.tagSpacing
                // For example, with maxWidth 300.dp and spacing 8.dp each tag gets (300 - 16) / 3
                // ≈ 94.67.dp, and maxItemsInEachRow = 3 wraps the fourth tag to a new row.
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(spacing),
                    verticalArrangement = Arrangement.spacedBy(spacing),
                    maxItemsInEachRow = 3,
                ) {
                    // Three columns share the width left after two gaps.
                    TagFlowContent(
                        textHolder,
                        (maxWidth - spacing * 2) / 3,
                        actions,
                    )
                }
            }
        }
    }
}
