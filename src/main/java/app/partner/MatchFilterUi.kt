package app.partner

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import app.circles.ui.EnrollSheetContent
import app.match.ui.DeferredActionLambda
import app.partner.chips.partnerFilterChips
import app.cyrovia.ui.CoachScreenLambda
import app.theme.ComponentSizes
import app.format.Dimens
import app.theme.Easings
import app.theme.IconSizes
import app.theme.RegionLabels
import app.format.StatusBarTheme
import app.theme.fadingEdge
import app.ui.common.ExpandChevron
import app.ui.components.BadgeTone
import app.ui.components.Badges
import app.ui.components.ComposeHelpers
import app.ui.haptics.rememberHaptics
import app.ui.icons.CheckIcon
import app.ui.icons.DropdownIcon
import app.ui.interaction.MotionSpecs
import feedback.PressFeedback
import com.cyrovia.app.data.repository.DmPolicy

/**
 * Each pair is a stored key and its display label. FilterBar treats "any" as the unfiltered state.
 */
val matchTypeOptions = listOf(
    "any" to "不限",
    "singles" to "单打",
    "doubles" to "双打"
)

/** The label of a stored match type; an unknown or missing type reads as the unfiltered "any". */
fun matchTypeLabel(type: String?): String = matchTypeOptions.firstOrNull { it.first == type }?.second ?: matchTypeOptions.first().second

@Composable
fun PrivateMessageSelector(
    showSheet: Boolean,
    current: DmPolicy,
    options: List<Pair<DmPolicy, String>>,
    onSelect: (DmPolicy) -> Unit,
    onDismiss: () -> Unit
) {
    ComposeHelpers.TitledSheet(
        showSheet,
        onDismiss,
        title = "谁可以给我发私信"
    ) {
        CreateCircleUiStateIdle(options, onSelect, current)
    }
}

@Composable
fun CitySelector(
    showSheet: Boolean,
    scope: ProfileState,
    showLocate: Boolean,
    selected: RegionSelection,
    ctx: CitySheetCallbacks,
) {
    val colors = StatusBarTheme.localLightColors.current
    val typography = StatusBarTheme.localDarkColors.current
    ComposeHelpers.TitledSheet(
        showSheet,
        ctx.onDismiss,
        title = "选择城市"
    ) {
        EnrollSheetContent(showSheet, selected, typography, colors, scope, showLocate, ctx)
    }
}

@Composable
fun SectionWithTitle(
    isVisible: Boolean,
    title: String?,
    content: () -> Unit,
    header: () -> Unit,
    footer: () -> Unit,
    onDismiss: () -> Unit
) {
    // A blank title falls back to the sheet's default title.
    val resolvedTitle = ComposeHelpers.sheetTitle(title.takeIf { !it.isNullOrBlank() })
    ComposeHelpers.TitledSheet(isVisible, onDismiss, title = resolvedTitle) {
        CoachScreenLambda(onDismiss, content, header, footer)
    }
}

@Composable
fun ItemContainer(
    content: FilterItem,
    state: CoachCertificationState,
    listState: LazyListState,
    modifier: Modifier = Modifier
) {
    val colors = StatusBarTheme.localLightColors.current
    val haptics = rememberHaptics()
    val currentContent by rememberUpdatedState(content)
    val currentBindPhase by rememberUpdatedState(state.bindPhase)
    // Keyed only on listState, so new content does not restart the effect. The
    // rememberUpdatedState values let snapshotFlow see the latest content and bindPhase.
    // snapshotFlow emits once on first collection and then only when the pair stops being equal,
    // so the list jumps to the top on entry and on each change.
    LaunchedEffect(listState) {
        snapshotFlow { currentContent to currentBindPhase }
            .collect { listState.scrollToItem(0) }
    }

    ComposeHelpers.FilterSheet(content.showFilterSheet, state.onDismiss, modifier) {
        DeferredActionLambda(listState, content, state, colors, haptics)
    }
}

@Composable
fun SinglesOrDoublesPicker(
    showSheet: Boolean,
    current: String,
    onSelect: (String) -> Unit,
    onDismiss: () -> Unit
) {
    ComposeHelpers.LabeledPicker(
        isVisible = showSheet,
        title = "单打还是双打",
        options = matchTypeOptions.map { it.second },
        labelFor = ::matchTypeLabel,
        current = current,
        onSelect = onSelect,
        onDismiss = onDismiss
    )
}

@Composable
fun SelectableRow(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    badge: String? = null,
    trailingText: String? = null,
    nested: Boolean = false,
    trailing: (@Composable (() -> Unit))? = null
) {
    val colors = StatusBarTheme.localLightColors.current
    val typography = StatusBarTheme.localDarkColors.current
    Row(modifier = Modifier
        .fillMaxWidth()
        .pressable(onClick = onClick, feedback = PressFeedback.Row, role = Role.RadioButton)
        .semantics { this.selected = selected }
        .heightIn(min = ComponentSizes.rowMinHeight)
        .padding(
            start = if (nested) Dimens.rowPadding + Dimens.spaceLg else Dimens.rowPadding,
            end = Dimens.rowPadding
        ),
        horizontalArrangement = Arrangement.spacedBy(Dimens.spaceXs),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            color = colors.textPrimary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = if (nested) typography.bodySecondary else typography.body
        )
        if (badge != null) {
            Badges.Badge(badge, tone = BadgeTone.Ball)
        }
        Spacer(Modifier.weight(1f))
        if (trailingText != null) {
            Text(
                text = trailingText,
                color = colors.textSecondary,
                maxLines = 1,
                style = typography.bodySecondary
            )
        }
        // A custom trailing slot takes precedence, so the check icon appears only when no trailing
        // content is given and the row is selected.
        if (trailing != null) {
            trailing()
        } else if (selected) {
            Icon(
                CheckIcon.imageVector(),
                contentDescription = "已选择",
                modifier = Modifier.size(IconSizes.small),
                tint = colors.accent
            )
        }
    }
}

@Composable
fun FilterBar(
    content: FilterItem,
    state: CoachCertificationState,
    modifier: Modifier
) {
    val status = content.matchType
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The chips scroll inside the weighted LazyRow. The match-type chip after it stays pinned
        // at the end of the bar.
        LazyRow(
            modifier = Modifier
                .weight(1f)
                .fadingEdge(),
            contentPadding = PaddingValues(end = Dimens.spaceMd),
            horizontalArrangement = Arrangement.spacedBy(Dimens.spaceXs)
        ) {
            partnerFilterChips(content, state)
        }
        ComposeHelpers.FilterChip(
            matchTypeLabel(status),
            status != "any",
            state.onMatchTypeClick,
            Modifier.padding(start = Dimens.spaceXxs, end = Dimens.screenPadding),
            trailingIcon = DropdownIcon.imageVector()
        )
    }
}

@Composable
fun WantToPlayHeader() {
    ComposeHelpers.Header(
        text = "想打球的人",
        modifier = Modifier.padding(
            start = Dimens.screenPadding,
            top = Dimens.spaceXl,
            end = Dimens.screenPadding
        )
    )
}

@Composable
fun RegionExpandable(
    giga: ProvinceData,
    isExpanded: Boolean,
    selectedRaw: RegionSelection,
    onToggle: () -> Unit,
    onSelectProvince: (String) -> Unit
) {
    // A region that collapses to its first city is shown as a single selectable row.
    val onlyCity = giga.cities.firstOrNull()?.takeIf { giga.collapsible }
    // A collapsible region with no cities falls through to the expandable layout, because
    // firstOrNull yields null.
    if (onlyCity != null) {
        SelectableRow(
            label = RegionLabels.format(giga.cityCount, giga.name),
            selected = matchesSelection(selectedRaw, onlyCity.id),
            onClick = { onSelectProvince(onlyCity.id) }
        )
        // This early return sits before animateFloatAsState, so a collapsed region never creates
        // the chevron animation.
        return
    }

    val reduceMotion = StatusBarTheme.localReduceMotion.current
    val rotation = animateFloatAsState(
        targetValue = if (isExpanded) 180f else 0f,
        animationSpec = if (reduceMotion) {
            tween(durationMillis = 200, easing = Easings.standard)
        } else {
            spring(dampingRatio = 0.9f, stiffness = 157.9f)
        },
        label = "regionChevron"
    )

    Column {
        SelectableRow(
            label = RegionLabels.format(giga.cityCount, giga.name),
            selected = false,
            onClick = onToggle,
            trailing = { ExpandChevron(isExpanded, rotation) }
        )

        AnimatedVisibility(
            visible = isExpanded,
            enter = fadeIn(MotionSpecs.expand()) + expandVertically(MotionSpecs.expand()),
            exit = fadeOut(MotionSpecs.expand()) + shrinkVertically(MotionSpecs.expand())
        ) {
            ExpandableContent(giga, selectedRaw, onSelectProvince)
        }
    }
}

/**
 * A district selection also matches its parent city. Any other selection kind never matches a city
 * row.
 */
fun matchesSelection(selectedRaw: RegionSelection, cityId: String): Boolean = when (selectedRaw) {
    is SelectedCity -> selectedRaw.cityId == cityId
    is SelectedDistrict -> selectedRaw.cityId == cityId
    else -> false
}
