/*
 * Renders one of three card bodies (a training plan with progress and check-in buttons, a buddy
 * profile, or a court-confirmation prompt) from a single class whose constructor picks the
 * variant. Each constructor stores its arguments in a shared set of untyped fields, and the same
 * field holds a different argument in each variant. invoke then dispatches on variant, and each
 * show function casts the fields back to the types its constructor stored. Because the fields are
 * reused, reading a field with another variant's cast would fail at runtime, so the constructor
 * and the show function it pairs with must be changed together.
 */
package app.cyrovia.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import app.format.Dimens
import app.format.TmShapes
import app.format.TmTypography
import app.format.formatRelativeTime
import app.format.withTabularNumbers
import app.cyrovia.data.parseCompletedDays
import app.theme.AppSpacing
import app.theme.AvatarSizes
import app.theme.TmColors
import app.ui.components.Avatar
import app.ui.components.BadgeTone
import app.ui.components.BuddyCardModel
import app.ui.components.BuddyInfoRow
import app.ui.components.BuddyIntro
import app.ui.components.BuddyPhotoStrip
import app.ui.components.BuddyTagCount
import app.ui.components.BuddyTags
import app.ui.components.ButtonSize
import app.ui.components.ButtonVariant
import app.ui.components.TmBadge
import app.ui.components.TmButton
import app.ui.components.TmIconButton
import app.ui.components.buddyActionSpacing
import app.ui.components.buddyDetailTopPadding
import app.ui.icons.availabilityIcon
import app.ui.icons.hiddenIcon
import app.ui.icons.moreIcon
import app.ui.icons.verifiedIcon
import app.ui.interaction.ClickFeedback
import app.ui.util.tmClickable
import com.cyrovia.app.data.repository.courtIcon
import com.cyrovia.app.data.repository.focusLabel
import com.cyrovia.app.data.repository.totalDays
import com.cyrovia.app.model.TrainingPlan

import java.time.Instant
import java.time.OffsetDateTime

/**
 * Card content for the training plan card, the buddy card and the system card frame,
 * one variant per constructor.
 */
class TrainingPlanCardLambda {
    /**
     * Set to 0, 1 or 2 by the constructors. invoke sends 0 to the plan card, 1 to the buddy card,
     * and any other value to the system frame.
     */
    private var variant: Int = 0

    /**
     * Holds the main model for each variant: a TrainingPlan for 0, a BuddyCardModel for 1, and the
     * venue description String for 2.
     */
    private var payload: Any? = null
    /**
     * Every constructor assigns this and colors, so the lateinit fields are set before invoke can
     * read them.
     */
    private lateinit var typography: TmTypography
    private lateinit var colors: TmColors
    /**
     * Holds the PlanStatus for variant 0, the tap callback for 1, and the (String) -> Unit confirm
     * callback for 2.
     */
    private var secondary: Any? = null
    /**
     * Holds lastTrainedDay for variant 0, the nullable more callback for 1, and the venue id
     * String for 2.
     */
    private var extra: Any? = null
    /**
     * Holds submitting for the plan card, profileHidden for the buddy card, and highlighted for
     * the system frame; it is not a check-in flag outside the plan card.
     */
    private var checkedIn: Boolean = false
    /**
     * Holds checkedInToday for the plan card, actionEnabled for the buddy card, and showConfirm
     * for the system frame.
     */
    private var disabled: Boolean = false
    /**
     * Holds nextDay for variant 0, the nullable action callback for 1, and timeText for 2.
     */
    private var auxiliary: Any? = null
    /**
     * Holds the TrainingPlanListActions for variant 0, the action button text for 1, and the
     * nullable deadline for 2.
     */
    private var label: Any? = null

    constructor(
        plan: TrainingPlan,
        typography: TmTypography,
        colors: TmColors,
        status: PlanStatus,
        lastTrainedDay: Int?,
        submitting: Boolean,
        checkedInToday: Boolean,
        nextDay: Int?,
        actions: TrainingPlanListActions
    ) {
        // This is the plan-card variant; showTrainingPlanCard reads payload, secondary, extra,
        // auxiliary and label with exactly the types stored here.
        variant = 0
        this.payload = plan
        this.typography = typography
        this.colors = colors
        this.secondary = status
        this.extra = lastTrainedDay
        this.checkedIn = submitting
        this.disabled = checkedInToday
        this.auxiliary = nextDay
        this.label = actions
    }

    constructor(
        typography: TmTypography,
        colors: TmColors,
        venueDescription: String,
        highlighted: Boolean,
        showConfirm: Boolean,
        onConfirm: (String) -> Unit,
        venueId: String,
        timeText: String,
        deadline: String?
    ) {
        // This is the system-frame variant. The variant number 2 does not match the constructor's
        // position in the class, and any value other than 0 or 1 would reach the same branch.
        variant = 2
        this.typography = typography
        this.colors = colors
        this.payload = venueDescription
        this.checkedIn = highlighted
        this.disabled = showConfirm
        this.secondary = onConfirm
        this.extra = venueId
        this.auxiliary = timeText
        this.label = deadline
    }

    constructor(
        profileHidden: Boolean,
        card: BuddyCardModel,
        onTap: () -> Unit,
        colors: TmColors,
        onMore: (() -> Unit)?,
        typography: TmTypography,
        onAction: (() -> Unit)?,
        actionText: String,
        actionEnabled: Boolean
    ) {
        // This is the buddy variant. Note that actionEnabled lands in disabled and is used
        // directly as the button's enabled flag.
        variant = 1
        this.checkedIn = profileHidden
        this.payload = card
        this.secondary = onTap
        this.colors = colors
        this.extra = onMore
        this.typography = typography
        this.auxiliary = onAction
        this.label = actionText
        this.disabled = actionEnabled
    }

    @Composable
    operator fun invoke(scope: ColumnScope) {
        when (variant) {
            0 -> showTrainingPlanCard()
            1 -> showBuddyCard()
            else -> showSystemCardFrame(scope)
        }
    }

    @Composable
    private fun showTrainingPlanCard() {
        // These casts match the first constructor; a mismatch throws ClassCastException during
        // composition.
        val plan = payload as TrainingPlan
        val status = secondary as PlanStatus
        val lastTrainedDay = extra as Int?
        val nextDay = auxiliary as Int?
        val actions = label as TrainingPlanListActions
        Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.medium)) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.medium),
                verticalAlignment = Alignment.Top
            ) {
                val rawTitle = plan.title
                // A blank or whitespace-only title falls back to a fixed label, so the title slot
                // is never empty.
                val title = if (rawTitle.isBlank()) "训练计划" else rawTitle
                Text(
                    text = title,
                    modifier = Modifier.weight(1f),
                    color = colors.textPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = typography.title
                )
                // Maps the status by ordinal rather than by name. Reordering PlanStatus entries
                // changes the badge tone, and a fourth entry throws during composition.
                val tone = when (status.ordinal) {
                    0 -> BadgeTone.Clay
                    1 -> BadgeTone.Green
                    2 -> BadgeTone.Neutral
                    else -> throw NoWhenBranchMatchedException()
                }
                TmBadge(text = status.label, tone = tone)
            }
            val focus = focusLabel(plan.focus)
            // A blank focus label is dropped. For example, weeks 8 and daysPerWeek 3 with a blank
            // focus give "8 周 · 每周 3 天".
            val subtitle = listOfNotNull(
                if (focus.isBlank()) null else focus,
                "${plan.weeks} 周",
                "每周 ${plan.daysPerWeek} 天"
            ).joinToString(" · ")
            Text(
                text = subtitle,
                color = colors.textSecondary,
                style = withTabularNumbers(typography.body)
            )
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The count is the size of the parsed completedDays list, so it follows whatever
                // parseCompletedDays returns, and it is not clamped to the total.
                Text(
                    text = "进度 ${parseCompletedDays(plan.completedDays).size}/${totalDays(plan)}",
                    modifier = Modifier.weight(1f),
                    color = colors.textSecondary,
                    style = withTabularNumbers(typography.caption)
                )
                if (lastTrainedDay != null) {
                    Text(
                        text = "最近训练：第 $lastTrainedDay 天",
                        color = colors.textTertiary,
                        style = withTabularNumbers(typography.caption)
                    )
                }
            }
            // Progress track with the completed share of all planned days
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(Dimens.progressBarHeight)
                    .clip(TmShapes.pill)
                    .background(colors.track)
            ) {
                // The fill fraction is completed over total, clamped to 0..1. For example, 3 of 12
                // gives 0.25, and 14 of 12 fills the bar.
                val dayCount = totalDays(plan)
                Box(
                    Modifier
                        .fillMaxWidth(
                            if (dayCount > 0) {
                                (parseCompletedDays(plan.completedDays).size.toFloat() / dayCount).coerceIn(0f, 1f)
                            } else {
                                // A plan with zero total days shows an empty bar instead of
                                // dividing by zero.
                                0f
                            }
                        )
                        .height(Dimens.progressBarHeight)
                        .clip(TmShapes.pill)
                        .background(colors.accent)
                )
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.medium),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(Dimens.spaceXs)
                ) {
                    if (nextDay != null) {
                        Text(
                            text = "下一次训练：第 $nextDay 天",
                            color = colors.textSecondary,
                            style = withTabularNumbers(typography.caption)
                        )
                    }
                    val createdAt = plan.createdAt
                    // The current time is read on each composition, so the relative label
                    // refreshes only when the card recomposes.
                    val currentTimeMillis = System.currentTimeMillis()
                    // An empty or blank createdAt skips parsing and hides the label.
                    val iso = createdAt.trim().takeIf { it.isNotEmpty() }
                    val createdLabel = if (iso == null) {
                        null
                    } else {
                        // Accept timestamps with an offset as well as plain instants
                        val createdMillis = runCatching { OffsetDateTime.parse(iso).toInstant().toEpochMilli() }
                            .recoverCatching { Instant.parse(iso).toEpochMilli() }
                            .getOrNull()
                        // If both parse attempts fail, getOrNull yields null and the created line
                        // is omitted rather than shown with a bad time.
                        if (createdMillis != null) "创建于 " + formatRelativeTime(createdMillis, currentTimeMillis) else null
                    }
                    if (createdLabel != null) {
                        Text(
                            text = createdLabel,
                            color = colors.textTertiary,
                            style = typography.caption
                        )
                    }
                }
                // Disabled while a submission is in progress (the stored submitting flag), so the
                // make-up check-in cannot fire during a pending action.
                TmButton(
                    text = "补打卡",
                    onClick = PlanActionLambda(actions, plan, 1),
                    variant = ButtonVariant.Tonal,
                    size = ButtonSize.S,
                    enabled = !checkedIn
                )
                // The label checks today's check-in first, then whether a next day exists. The
                // button is enabled only when nextDay is present and today is not yet checked in,
                // and it shows a spinner while submitting.
                TmButton(
                    text = if (disabled) "今日已打卡" else if (nextDay != null) "完成今日训练" else "已完成",
                    onClick = PlanActionLambda(actions, plan, 2),
                    size = ButtonSize.S,
                    enabled = nextDay != null && !disabled,
                    loading = checkedIn
                )
            }
        }
    }

    @Composable
    private fun showBuddyCard() {
        // The photo strip is emitted before the padded Column, so it sits outside the card
        // padding. It appears only for a visible profile with at least one photo, and tapping it
        // uses the same onTap as the avatar.
        val model = payload as BuddyCardModel
        if (!checkedIn && model.photos.isNotEmpty()) {
            BuddyPhotoStrip(model.photos, model.nickname, secondary as () -> Unit)
        }
        val onTap = secondary as () -> Unit
        val onMore = extra as (() -> Unit)?
        val onAction = auxiliary as (() -> Unit)?
        val actionText = label as String
        Column(Modifier.padding(AppSpacing.cardPadding)) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The avatar, nickname and the first action button all call onTap, so every
                // profile entry point behaves the same.
                Avatar(
                    url = model.avatarUrl,
                    name = model.nickname,
                    size = AvatarSizes.card,
                    modifier = Modifier.tmClickable(
                        onClick = onTap,
                        feedback = ClickFeedback.Button,
                        label = "看主页"
                    )
                )
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = AppSpacing.tight),
                    verticalArrangement = Arrangement.spacedBy(Dimens.spaceXs)
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(AppSpacing.small),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // weight(1f, fill = false) lets the nickname shrink and ellipsize to make
                        // room for the badges, without stretching when it is short.
                        Text(
                            text = model.nickname,
                            modifier = Modifier
                                .weight(1f, fill = false)
                                .tmClickable(
                                    onClick = onTap,
                                    feedback = ClickFeedback.None,
                                    role = Role.Button,
                                    label = "看主页"
                                ),
                            color = colors.textPrimary,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = typography.headline
                        )
                        // A hidden profile suppresses the verified icon and level badge, as well
                        // as the court, availability and tag rows further down. The intro and
                        // skills still show.
                        if (!checkedIn && model.verified) {
                            Icon(
                                imageVector = verifiedIcon(),
                                contentDescription = "已实名",
                                modifier = Modifier.size(Dimens.iconSmall),
                                tint = colors.accent
                            )
                        }
                        if (!checkedIn) {
                            val levelLabel = model.levelLabel
                            if (levelLabel != null) {
                                TmBadge(text = levelLabel, tone = BadgeTone.Ball)
                            }
                        }
                    }
                    // Only null parts are removed, so an empty-string city still contributes a
                    // separator. If all three are null, the row is skipped.
                    val summary = listOfNotNull(model.city, model.district, model.ageGroup).joinToString(" · ")
                    if (summary.isNotEmpty()) {
                        Text(
                            text = summary,
                            color = colors.textSecondary,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = typography.body
                        )
                    }
                }
                // The more button is present only when a callback was supplied.
                if (onMore != null) {
                    TmIconButton(
                        icon = moreIcon(),
                        contentDescription = "更多",
                        onClick = onMore,
                        tint = colors.textSecondary
                    )
                }
            }
            if (checkedIn) {
                BuddyInfoRow(
                    icon = hiddenIcon(),
                    text = "主页已隐藏",
                    modifier = Modifier.padding(top = buddyDetailTopPadding),
                    color = colors.textTertiary
                )
            }
            val intro = model.intro
            if (intro != null && !intro.isBlank()) {
                BuddyIntro(text = intro, modifier = Modifier.padding(top = buddyDetailTopPadding))
            }
            // Skills are split on the ideographic comma, trimmed, and blanks are dropped. For
            // example, "正手、 、发球" yields two tags.
            val skills = model.skills.split("、").map { it.trim() }.filter { it.isNotEmpty() }
            if (skills.isNotEmpty()) {
                BuddyTags(skills, Modifier.padding(top = buddyDetailTopPadding))
            }
            val frequentCourt = model.frequentCourt
            if (!checkedIn && frequentCourt != null) {
                BuddyInfoRow(
                    icon = courtIcon(),
                    text = "常打 " + frequentCourt,
                    modifier = Modifier.padding(top = buddyDetailTopPadding)
                )
            }
            val availability = model.availability
            if (!checkedIn && availability != null) {
                BuddyInfoRow(
                    icon = availabilityIcon(),
                    text = availability,
                    modifier = Modifier.padding(top = buddyDetailTopPadding)
                )
            }
            if (!checkedIn && model.tagCounts.isNotEmpty()) {
                Row(
                    modifier = Modifier.padding(top = buddyDetailTopPadding),
                    horizontalArrangement = Arrangement.spacedBy(AppSpacing.small),
                    verticalAlignment = Alignment.Top
                ) {
                    // Only the first three tag counts are shown, each as "name ×count".
                    for (tag: BuddyTagCount in model.tagCounts.take(3)) {
                        TmBadge(text = tag.name + " ×" + tag.count, tone = BadgeTone.Neutral)
                    }
                }
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = buddyDetailTopPadding),
                horizontalArrangement = Arrangement.spacedBy(buddyActionSpacing),
                verticalAlignment = Alignment.Top
            ) {
                TmButton(
                    text = "看主页",
                    onClick = onTap,
                    modifier = Modifier.weight(1f),
                    variant = ButtonVariant.Tonal,
                    size = ButtonSize.M
                )
                // The primary action is omitted when onAction is null. Its enabled state comes
                // straight from actionEnabled, and it never shows a loading state.
                if (onAction != null) {
                    TmButton(
                        text = actionText,
                        onClick = onAction,
                        modifier = Modifier.weight(1f),
                        variant = ButtonVariant.Primary,
                        size = ButtonSize.M,
                        enabled = disabled,
                        loading = false
                    )
                }
            }
        }
    }

    @Composable
    private fun showSystemCardFrame(scope: ColumnScope) {
        // These casts match the second constructor: extra is the venue id and secondary is the
        // confirm callback.
        val venueId = extra as String
        val onConfirm = secondary as (String) -> Unit
        Text(
            text = "球局已成局，请确认球场",
            color = colors.textPrimary,
            style = typography.title
        )
        Text(
            text = payload as String,
            color = colors.textSecondary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = typography.body
        )
        val timeText = auxiliary as String
        val deadline = label as String?
        val builder = StringBuilder(timeText)
        // The deadline is appended only if it is non-null and not blank. For example, timeText "周六
        // 19:00" with deadline "周五" gives "周六 19:00 · 截止 周五".
        if (deadline != null && !deadline.isBlank()) {
            builder.append(" · 截止 " + deadline)
        }
        val meta = builder.toString()
        // The highlighted flag switches the meta line to the warning colour and also gates whether
        // the confirm button is enabled.
        Text(
            text = meta,
            color = if (checkedIn) colors.warning else colors.textSecondary,
            style = withTabularNumbers(typography.body)
        )
        // The button is drawn only when showConfirm is true. It stays disabled unless highlighted
        // is also true.
        if (disabled) {
            // remember keyed on onConfirm and venueId keeps the same click lambda across
            // recompositions until either key changes. with(scope) is needed because
            // align(CenterHorizontally) exists only inside ColumnScope.
            TmButton(
                text = "确认球场",
                onClick = remember(onConfirm, venueId) { { onConfirm(venueId) } },
                modifier = with(scope) { Modifier.align(Alignment.CenterHorizontally) }
                    .padding(top = AppSpacing.small),
                variant = ButtonVariant.Secondary,
                size = ButtonSize.S,
                enabled = checkedIn
            )
        }
    }
}
