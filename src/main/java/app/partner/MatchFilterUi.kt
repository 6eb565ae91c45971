/*
 * Builds the partner-search filter bar and its bottom sheets: match type, direct-message policy,
 * city with expandable provinces, filter chips and a per-person action sheet. Every sheet is
 * wrapped in ComposeHelpers.TitledSheet and lists its choices with SelectableRow. That row shows a
 * check when selected unless a trailing composable takes its place. No selection state is changed
 * here: rows report their key through callbacks and the caller passes the new current value back
 * in. Region rows decide their check through matchesSelection, which compares city codes only.
 */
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
import app.theme.AppSizes
import app.format.Dimens
import app.theme.Easings
import app.theme.IconSizes
import app.theme.RegionLabels
import app.format.StatusBarTheme
import app.theme.fadingEdge
import app.ui.common.ExpandChevron
import app.ui.components.BadgeTone
import app.ui.components.TmBadge
import app.ui.components.ComposeHelpers
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalHapticFeedback
import app.ui.interaction.MotionSpecs
import app.partner.chips.partnerFilterChips
import com.cyrovia.app.data.repository.DmPolicy

/**
 * Pairs of stored key and display label. The first pair is the unfiltered default, so
 * matchTypeLabel("doubles") gives "双打" while matchTypeLabel(null) or an unknown key gives "不限".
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
    // The body is the row list from CreateCircleUiStateIdle; picking a row only calls onSelect and
    // does not close the sheet.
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
    scope: PartnerRegionSheetData?,
    showLocate: Boolean,
    selected: PartnerEvent,
    ctx: PartnerCityPickerActions,
) {
    // Theme locals are read once here and passed down, so EnrollSheetContent takes them as plain
    // parameters.
    val colors = StatusBarTheme.localLightColors.current
    val typography = StatusBarTheme.localDarkColors.current
    ComposeHelpers.TitledSheet(
        showSheet,
        { ctx.onDismiss.invoke() },
        title = "选择城市"
    ) {
        // scope is the loaded region data; while it is null the body shows a single status line
        // instead of region rows.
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
    val resolvedTitle = title.takeIf { !it.isNullOrBlank() } ?: "更多"
    // Each action row calls onDismiss before its own callback, so the sheet is closing when the
    // action runs.
    ComposeHelpers.TitledSheet(isVisible, onDismiss, title = resolvedTitle) {
        SheetActions(onDismiss, content, header, footer)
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
    val haptics = LocalHapticFeedback.current
    // rememberUpdatedState lets the effect below see the latest values without restarting, since
    // it is keyed only on listState.
    val currentContent by rememberUpdatedState(content)
    val currentBindPhase by rememberUpdatedState(state.bindPhase)
    LaunchedEffect(listState) {
        // snapshotFlow emits once at start and again whenever content or bind phase changes, and
        // each emission jumps the chip list back to item 0.
        snapshotFlow { currentContent to currentBindPhase }
            .collect { listState.scrollToItem(0) }
    }

    ComposeHelpers.TitledSheet(content.showFilterSheet, state.onDismiss) {
        // The chips scroll in listState; each pick is felt as a short haptic tick.
        LazyColumn(modifier, state = listState) {
            // Only onChipClick is wrapped in the copied state, so the tick happens in this sheet
            // but not in FilterBar, which passes the state unchanged.
            partnerFilterChips(content, state.copy(onChipClick = { chip ->
                haptics.performHapticFeedback(androidx.compose.ui.hapticfeedback.HapticFeedbackType.TextHandleMove)
                state.onChipClick(chip)
            }))
        }
    }
}

@Composable
fun SinglesOrDoublesPicker(
    showSheet: Boolean,
    current: String,
    onSelect: (String) -> Unit,
    onDismiss: () -> Unit
) {
    ComposeHelpers.TitledSheet(showSheet, onDismiss, title = "单打还是双打") {
        // Rows follow matchTypeOptions order; a current value matching no key leaves every row
        // unchecked.
        matchTypeOptions.forEach { (key, label) ->
            SelectableRow(label, key == current, { onSelect(key) })
        }
    }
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
    // The whole row is one click target announced as a radio button with its selected state.
    // Nested rows get an extra spaceLg of start padding.
    Row(modifier = Modifier
        .fillMaxWidth()
        .clickable(onClick = onClick, role = Role.RadioButton)
        .semantics { this.selected = selected }
        .heightIn(min = AppSizes.rowMinHeight)
        .padding(
            start = if (nested) Dimens.rowPadding + Dimens.spaceLg else Dimens.rowPadding,
            end = Dimens.rowPadding
        ),
        horizontalArrangement = Arrangement.spacedBy(Dimens.spaceXs),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1 gives the label the width left after the badge and trailing parts, and a long
        // label is cut to one line with an ellipsis.
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            color = colors.textPrimary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = if (nested) typography.bodySecondary else typography.body
        )
        if (badge != null) {
            TmBadge(badge, tone = BadgeTone.Ball)
        }
        Spacer(Modifier)
        if (trailingText != null) {
            Text(
                text = trailingText,
                color = colors.textSecondary,
                maxLines = 1,
                style = typography.bodySecondary
            )
        }
        // A trailing composable replaces the check mark, so such a row shows no check even when
        // selected; RegionExpandable uses this for its chevron.
        if (trailing != null) {
            trailing()
        } else if (selected) {
            Icon(
                Icons.Rounded.Check,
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
        // The chips take the width left after the match-type chip, which stays pinned at the end
        // and does not scroll with them.
        LazyRow(
            modifier = Modifier
                .weight(1f)
                .fadingEdge(),
            contentPadding = PaddingValues(end = Dimens.spaceMd),
            horizontalArrangement = Arrangement.spacedBy(Dimens.spaceXs)
        ) {
            partnerFilterChips(content, state)
        }
        // For example, "singles" gives "单打" plus a marker glyph on an active chip, while "any"
        // gives "不限" on an inactive one. A click only calls state.onMatchTypeClick.
        ComposeHelpers.FilterOptionChip(
            matchTypeLabel(status) + " \u25be",
            status != "any",
            state.onMatchTypeClick,
            Modifier.padding(start = Dimens.spaceXxs, end = Dimens.screenPadding)
        )
    }
}

@Composable
fun WantToPlayHeader() {
    ComposeHelpers.SectionHeader(
        title = "想打球的人",
        modifier = Modifier.padding(
            start = Dimens.screenPadding,
            top = Dimens.spaceXl,
            end = Dimens.screenPadding
        )
    )
}

@Composable
fun RegionExpandable(
    giga: PartnerRegionProvince,
    isExpanded: Boolean,
    selectedRaw: PartnerEvent,
    onToggle: () -> Unit,
    onSelectProvince: (String) -> Unit
) {
    // A region that collapses to its first city is shown as a single selectable row.
    val onlyCity = giga.cities.firstOrNull()?.takeIf { giga.isMunicipality }
    if (onlyCity != null) {
        // The row shows the province's own count and name but selects and matches by the single
        // city's code.
        SelectableRow(
            label = RegionLabels.format(giga.publicCount, giga.provinceName),
            selected = matchesSelection(selectedRaw, onlyCity.cityCode),
            onClick = { onSelectProvince(onlyCity.cityCode) }
        )
        return
    }

    val reduceMotion = StatusBarTheme.localReduceMotion.current
    // The chevron turns to 180 degrees when expanded and back to 0 when collapsed. With reduced
    // motion, a fixed 200 ms tween replaces the spring.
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
        // The province header is never checked, and clicking it only toggles expansion; cities are
        // picked from the nested rows.
        SelectableRow(
            label = RegionLabels.format(giga.publicCount, giga.provinceName),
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
 * A District counts as its parent city, so choosing a district still checks that city's row.
 * AllRegions and any other PartnerEvent match no city.
 */
fun matchesSelection(selectedRaw: PartnerEvent, cityId: String): Boolean = when (selectedRaw) {
    is City -> selectedRaw.cityCode == cityId
    is District -> selectedRaw.cityCode == cityId
    else -> false
}

/** The DM policy sheet's rows, the current policy checked. */
@Composable
fun CreateCircleUiStateIdle(options: List<Pair<DmPolicy, String>>, onSelect: (DmPolicy) -> Unit, current: DmPolicy) {
    options.forEach { (policy, label) -> SelectableRow(label, policy == current, { onSelect(policy) }) }
}

/**
 * The city sheet's rows: nationwide, my city, then each province with its cities; anything else
 * opens the region picker. While the sheet data loads only a loading row shows.
 */
@Composable
fun EnrollSheetContent(
    showSheet: Boolean,
    selected: PartnerEvent,
    typography: app.format.TmTypography,
    colors: app.theme.AppColors,
    data: PartnerRegionSheetData?,
    loading: Boolean,
    ctx: PartnerCityPickerActions,
) {
    if (!showSheet) return
    if (data == null) {
        // Without data, one status line shows: loading text while loading is true, otherwise a
        // could-not-load text.
        Text(if (loading) "加载中…" else "暂时无法加载城市", Modifier.padding(Dimens.rowPadding), color = colors.textSecondary, style = typography.bodySecondary)
        return
    }
    // Holds the code of the single open province, or null when all are collapsed, so opening one
    // province closes any other.
    var expanded by remember { mutableStateOf<String?>(null) }
    Column {
        // Checked only when the selection is exactly AllRegions.
        SelectableRow(RegionLabels.format(data.nationalPublic, "全国"), selected == AllRegions, { ctx.onSelect.invoke(AllRegions) })
        // Appears only when data has a myCity. It is checked by the same city-code match as the
        // province rows, so one city can show checked twice.
        data.myCity?.let { city ->
            SelectableRow(RegionLabels.format(city.publicCount, city.cityName), matchesSelection(selected, city.cityCode),
                { ctx.onSelect.invoke(City(city.cityCode, city.cityName)) }, badge = "我的城市")
        }
        // With province A open, tapping B sets expanded to B, and tapping B again sets it to null.
        // The picked city's name is looked up in that province and becomes empty if the code is
        // not found there.
        data.provinces.forEach { province ->
            RegionExpandable(province, expanded == province.provinceCode, selected,
                { expanded = if (expanded == province.provinceCode) null else province.provinceCode },
                { cityCode -> ctx.onSelect.invoke(City(cityCode, province.cities.firstOrNull { it.cityCode == cityCode }?.cityName.orEmpty())) })
        }
        // Never checked; it only calls ctx.onPickOther.
        SelectableRow("选择其他地区", false, { ctx.onPickOther.invoke() })
    }
}

/** The city rows of an expanded province, indented under it. */
@Composable
fun ExpandableContent(giga: PartnerRegionProvince, selectedRaw: PartnerEvent, onSelectProvince: (String) -> Unit) {
    Column {
        // City rows are nested, so they are indented and use the secondary text style.
        giga.cities.forEach { city ->
            SelectableRow(RegionLabels.format(city.publicCount, city.cityName), matchesSelection(selectedRaw, city.cityCode),
                { onSelectProvince(city.cityCode) }, nested = true)
        }
    }
}

/** The rows of a person's "more" sheet: view the profile, block, send a message; each closes the sheet first. */
@Composable
fun SheetActions(onDismiss: () -> Unit, content: () -> Unit, header: () -> Unit, footer: () -> Unit) {
    // Rows appear as profile, message, block; they run content, footer and header respectively,
    // each after onDismiss.
    SelectableRow("查看主页", false, { onDismiss(); content() })
    SelectableRow("私信", false, { onDismiss(); footer() })
    SelectableRow("屏蔽", false, { onDismiss(); header() })
}
