/*
 * Draws the body of two kinds of card inside a ColumnScope: a circle activity card, or the group
 * notice card. Each public constructor fixes the kind and packs its own arguments into the shared
 * private fields. So handler holds either CircleActivityActions or an edit callback, and isJoined
 * doubles as the notice's saving flag. On invoke, each branch first checks the changed mask and
 * skips when Compose has nothing to redraw. It then casts data and handler back to the types its
 * constructor stored. Every activity button routes through ActivityActionLambda with its own
 * action code.
 */
package app.circles.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import app.format.TmTypography
import app.format.emphasized
import app.icons.MenuIcons
import app.theme.AppSpacing
import app.theme.ColorScheme
import app.ui.components.TmButton
import app.ui.components.TmButtonSize
import app.ui.components.TmButtonVariant
import app.ui.components.TmIconButton
import app.vectors.VenueIcons
import com.cyrovia.app.data.repository.CircleActivity
import com.cyrovia.app.data.repository.MapIcons

/**
 * Card content for a circle activity (kind 0) or for the group notice (kind 1).
 */
class GroupNoticeCardLambda private constructor(
    private val kind: Int,
    private val data: Any?,
    private val style: TmTypography,
    private val colors: ColorScheme,
    private val handler: Any?,
    private val isAdmin: Boolean,
    private val isJoined: Boolean
) : Function3<ColumnScope, Composer, Int, Unit> {

    /**
     * Fixes kind 0. invoke relies on this to cast data to CircleActivity and handler to
     * CircleActivityActions.
     */
    constructor(
        activity: CircleActivity,
        style: TmTypography,
        colors: ColorScheme,
        actions: CircleActivityActions,
        isAdmin: Boolean,
        isJoined: Boolean
    ) : this(0, activity, style, colors, actions, isAdmin, isJoined)

    /**
     * Fixes kind 1 and stores isSaving in the isJoined field, where the notice branch reads it as
     * the edit button's loading state. notice may be null.
     */
    constructor(
        notice: String?,
        style: TmTypography,
        colors: ColorScheme,
        isAdmin: Boolean,
        onEdit: () -> Unit,
        isSaving: Boolean
    ) : this(1, notice, style, colors, onEdit, isAdmin, isSaving)

    /**
     * Both branches skip only when the changed bits masked by 0x51 equal 0x10 and the composer
     * reports that it can skip.
     */
    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) {
        when (kind) {
            0 -> {
                if ((changed and 0x51) == 0x10 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                // The cast holds because only the activity constructor sets kind 0.
                val activity = data as CircleActivity
                // Read once, so the admin count button and the capacity check see the same number.
                val signupCount = activity.signupCount
                val actions = handler as CircleActivityActions
                Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.small)) {
                    Row(verticalAlignment = Alignment.Top) {
                        Text(
                            text = activity.title,
                            modifier = Modifier.weight(1f).padding(top = AppSpacing.small),
                            color = colors.textPrimary,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            style = style.title
                        )
                        // The menu button sends action code 0 for this activity.
                        TmIconButton(
                            icon = MenuIcons.more(),
                            contentDescription = "活动操作",
                            onClick = ActivityActionLambda(actions, activity, 0),
                            tint = colors.textSecondary
                        )
                    }
                    // A blank description counts as missing, so no empty text line is drawn.
                    val description = activity.description?.takeUnless { it.isBlank() }
                    if (description != null) {
                        Text(
                            text = description,
                            color = colors.textSecondary,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 3,
                            style = style.caption
                        )
                    }
                    ActivityTags(activity.tags)
                    // The location row only appears when there is something to show.
                    val location = activityLocationText(activity)
                    // activityLocationText only decides whether the row appears; the row then
                    // rebuilds its labels from area and venue and shows each one only if it is not
                    // blank.
                    if (!location.isBlank()) {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(AppSpacing.medium),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            val area = activity.area?.takeUnless { it.isBlank() }
                            if (area != null) {
                                IconLabel(icon = MapIcons.place(), text = area)
                            }
                            val venue = activity.venue?.takeUnless { it.isBlank() }
                            if (venue != null) {
                                // A weight without fill lets a long venue name shrink rather than
                                // push the area label out, while a short name keeps its natural
                                // width.
                                IconLabel(
                                    icon = VenueIcons.venue(),
                                    text = venue,
                                    modifier = Modifier.weight(1f, fill = false)
                                )
                            }
                        }
                    }
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(AppSpacing.small),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The time text takes all remaining width, which pushes the buttons to the
                        // end of the row.
                        Text(
                            text = activityTimeText(activity),
                            modifier = Modifier.weight(1f),
                            color = colors.textSecondary,
                            style = emphasized(style.caption)
                        )
                        // Only admins see the signup count, which opens action code 1.
                        if (isAdmin) {
                            SignupCountButton(signupCount, ActivityActionLambda(actions, activity, 1))
                        }
                        val maxParticipants = activity.maxParticipants
                        // A null or zero limit means no cap. With maxParticipants 10 and
                        // signupCount 10 the button shows "已满" and is disabled; with signupCount 9
                        // it stays "报名" and enabled.
                        val isFull = maxParticipants != null && maxParticipants > 0 && signupCount >= maxParticipants
                        // Joined members always get the cancel button with action code 2, whatever
                        // the capacity; everyone else gets action code 3.
                        if (isJoined) {
                            TmButton(
                                text = "取消报名",
                                onClick = ActivityActionLambda(actions, activity, 2),
                                variant = TmButtonVariant.Tonal,
                                size = TmButtonSize.S
                            )
                        } else {
                            TmButton(
                                text = if (isFull) "已满" else "报名",
                                onClick = ActivityActionLambda(actions, activity, 3),
                                variant = TmButtonVariant.Secondary,
                                size = TmButtonSize.S,
                                enabled = !isFull
                            )
                        }
                    }
                }
            }

            else -> {
                // data may be null when the circle has no notice; it is read before the skip
                // check.
                val text = data as String?
                if ((changed and 0x51) == 0x10 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                // A null notice and a blank notice both show the placeholder, drawn in the
                // secondary color instead of the primary one.
                Text(
                    text = text?.ifBlank { "暂无群公告" } ?: "暂无群公告",
                    color = if (text != null && !text.isBlank()) colors.textPrimary else colors.textSecondary,
                    style = style.body
                )
                // Unchecked cast; it holds because only the notice constructor sets kind 1 and
                // stores a function here.
                val onEdit = handler as () -> Unit
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = AppSpacing.medium),
                    horizontalArrangement = Arrangement.spacedBy(AppSpacing.small),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The hint text depends on the viewer's role.
                    Text(
                        text = if (isAdmin) "编辑后会通知全体成员" else "仅圈主可以编辑群公告",
                        modifier = Modifier.weight(1f),
                        color = colors.textTertiary,
                        style = style.hint
                    )
                    if (isAdmin) {
                        // loading reads isJoined, which holds isSaving for this kind.
                        TmButton(
                            text = "编辑公告",
                            onClick = onEdit,
                            variant = TmButtonVariant.Tonal,
                            size = TmButtonSize.S,
                            loading = isJoined
                        )
                    }
                }
            }
        }
    }
}
