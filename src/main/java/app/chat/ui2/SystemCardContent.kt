/*
 * Draws the body of an activity announcement card: a label, an optional cover image, the title, a
 * venue and city line, then a row with the date and sign-up buttons. Colors come from activity and
 * text styles from theme, and each button passes only activityId back to its callback.
 */
package app.chat.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import app.ui.components.ComposeHelpers.ActionButton
import app.ui.components.NetworkImage as AsyncFeedImage
import app.ui.components.ButtonSize
import app.ui.components.ButtonVariant
import app.format.TmShapes
import app.format.TmTypography
import app.format.Typography.resetTextStyle as rowTextStyle
import app.theme.TmColors
import app.theme.TmDimens

/**
 * Emits its children straight into the caller's layout scope with no wrapping container, so the
 * caller decides how they stack.
 */
@Composable
internal fun SystemCardContent(
    theme: TmTypography,
    activity: TmColors,
    imageUrls: List<String>,
    title: String,
    venue: String?,
    city: String?,
    dateText: String,
    signedUp: Boolean,
    activityId: String,
    onSignUpClick: (String) -> Unit,
    onCancelClick: (String) -> Unit,
    isFull: Boolean,
    showMembers: Boolean,
    membersAction: (String) -> Unit,
) {
    Text("发布了新活动", color = activity.accent, style = theme.label)
    // Only the first URL is shown, and an empty list shows no image.
    imageUrls.firstOrNull()?.let { url ->
        val trimmed = url.trim().trimEnd('/')
        // Images on the app's own media hosts are requested in their feed-sized variant.
        val feedUrl = if ((trimmed.contains("://media.courtside.example") || trimmed.contains("://share.courtside.example")) &&
            !trimmed.contains("/feed480")
        ) {
            trimmed + "/feed480"
        } else {
            trimmed
        }
        // The image fills the width at a fixed 16:9 ratio and is clipped to the medium shape.
        AsyncFeedImage(
            url = feedUrl,
            contentDescription = "活动图片",
            modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9f).clip(TmShapes.medium),
        )
    }
    Text(
        title,
        color = activity.textPrimary,
        style = theme.title,
        maxLines = 2,
        overflow = TextOverflow.Ellipsis,
    )
    // Null parts are dropped before joining, so venue "Hall" with no city gives "Hall", and when
    // both are null the blank result hides the line.
    listOfNotNull(venue, city).joinToString(" · ").takeIf { it.isNotBlank() }?.let {
        Text(
            it,
            color = activity.textSecondary,
            style = theme.caption,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
    }
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = TmDimens.cardSectionGap),
        horizontalArrangement = Arrangement.spacedBy(TmDimens.actionSpacing),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1 gives the date the leftover width and pushes the buttons to the row's end.
        Text(
            dateText,
            modifier = Modifier.weight(1f),
            color = activity.textSecondary,
            style = rowTextStyle(theme.caption),
        )
        if (showMembers && activityId.isNotBlank()) {
            ActionButton(
                text = "报名成员",
                onClick = { membersAction(activityId) },
                variant = ButtonVariant.Tonal,
                size = ButtonSize.S,
            )
        }
        if (signedUp) {
            ActionButton(
                text = "取消报名",
                onClick = { onCancelClick(activityId) },
                variant = ButtonVariant.Tonal,
                size = ButtonSize.S,
            )
        } else {
            // The button is disabled when the activity is full or its id is blank, and its label
            // switches to the full-state text.
            ActionButton(
                text = if (isFull) "已满" else "报名",
                onClick = { onSignUpClick(activityId) },
                variant = ButtonVariant.Secondary,
                size = ButtonSize.S,
                enabled = activityId.isNotBlank() && !isFull,
            )
        }
    }
}
