/*
 * Renders the create-match flow from CreateMatchViewModel's state. A scaffold's body shows the
 * step header and the fields of the current BookingStep, and its bottom bar steps back, steps
 * forward or publishes. Three bottom sheets and four confirm dialogs each show from their own
 * state field. Every user action calls into the view model, and the screen only redraws from the
 * collected uiState, while one-off events from vm.events become snackbars or calls to the
 * navigation callbacks. The area and venue sheets keep their own local drill-down and search state
 * across recompositions.
 */
package app.feature.match

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.hilt.navigation.compose.hiltViewModel
import app.format.LocalTmTypography
import app.home.ui.MatchCardMapper
import app.home.ui.SkillLevel
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.components.ButtonVariant
import app.ui.components.ConfirmDialog
import app.ui.components.FormTextField
import app.ui.components.TmBottomSheet
import app.ui.components.TmButton
import app.ui.components.TmChip
import app.ui.components.TmFormField
import com.cyrovia.app.data.model.LocationSelection
import com.cyrovia.app.data.model.ProvinceRegion
import com.cyrovia.app.feature.match.CreateMatchViewModel
import components.AppTopBar
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.launch

/**
 * The create-match route (create_match?circleId=&repeatOf=): the three steps of CreateMatchViewModel, its sheets for
 * the time, the area and the venue, and its dialogs. [onBack] leaves the screen, [onOpenMatch] opens a match,
 * [onOpenVerification] and [onOpenCoachCertification] open the two verification pages.
 */
@Composable
fun CreateMatchScreen(
    onBack: () -> Unit,
    onOpenMatch: (String) -> Unit,
    onOpenVerification: () -> Unit,
    onOpenCoachCertification: () -> Unit,
    viewModel: CreateMatchViewModel? = null,
) {
    // A view model passed in by the caller is used as is; otherwise hiltViewModel supplies one.
    val vm = viewModel ?: hiltViewModel<CreateMatchViewModel>()
    val state by vm.uiState.collectAsState()
    val snackbar = remember { SnackbarHostState() }
    // These callbacks are read through rememberUpdatedState so the collector below, keyed only on
    // vm, always calls the latest lambdas without restarting when the caller passes new ones.
    val leave by rememberUpdatedState(onBack)
    val openMatch by rememberUpdatedState(onOpenMatch)
    val verify by rememberUpdatedState(onOpenVerification)
    val certify by rememberUpdatedState(onOpenCoachCertification)
    // The collection restarts only if the view model changes. Toasts go into a child coroutine
    // because showSnackbar suspends until the snackbar is gone, which would hold back later
    // events. Event types not listed fall into else and are ignored.
    LaunchedEffect(vm) {
        vm.events.collect { event ->
            when (event) {
                is Toast -> launch { snackbar.showSnackbar(event.message) }
                is OpenDetail -> openMatch(event.matchId)
                OpenVerification -> verify()
                OpenCoachCertification -> certify()
                CloseCreateMatch -> leave()
                else -> Unit
            }
        }
    }
    // System back is routed to vm.back(), the same call as the top bar arrow and the previous-step
    // button, so the screen does not pop on its own.
    BackHandler { vm.back() }

    // True on the final step (PlayFee, ordinal 2, which equals lastIndex 2); then the primary
    // button reads 发布 and publishes instead of advancing.
    val last = state.step.ordinal == BookingStep.entries.lastIndex
    Scaffold(
        topBar = {
            AppTopBar(title = "发起球局", onBack = { vm.back() }, actions = {
                TmButton("存草稿", { vm.saveDraft() }, variant = ButtonVariant.Text)
            })
        },
        snackbarHost = { SnackbarHost(snackbar) },
        bottomBar = {
            Row(
                Modifier.fillMaxWidth().padding(AppSpacing.screenPadding),
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.md),
            ) {
                // On the first step (ordinal 0) there is no previous-step button, so the primary
                // button takes the full row through its weight.
                if (state.step.ordinal > 0) {
                    TmButton("上一步", { vm.back() }, Modifier.weight(1f), variant = ButtonVariant.Secondary)
                }
                TmButton(
                    if (last) "发布" else "下一步",
                    { if (last) vm.publish() else vm.next() },
                    Modifier.weight(1f),
                    loading = state.submitting,
                )
            }
        },
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(AppSpacing.screenPadding),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.lg),
        ) {
            // The when below covers every BookingStep, so a new step needs its own branch here.
            StepHeader(state.step)
            when (state.step) {
                BookingStep.TimePlace -> TimePlaceStep(state, vm)
                BookingStep.PeopleLevel -> PeopleLevelStep(state, vm)
                BookingStep.PlayFee -> PlayFeeStep(state, vm)
            }
        }
    }

    // Sheets and dialogs are composed on every pass, outside the Scaffold; each one shows only
    // while its own state field asks for it.
    TimeSheet(state, vm)
    AreaSheet(state, vm)
    VenueSheet(state, vm)
    ConfirmDialog(
        visible = state.showExitConfirm,
        title = "放弃这次发起？",
        message = "填好的内容不会保存，可以先存草稿",
        confirmText = "放弃",
        onConfirm = { vm.confirmExit() },
        onDismiss = { vm.dismissExit() },
        destructive = true,
    )
    // Shown while the state holds a review; both confirming and dismissing clear it through
    // dismissReview().
    ConfirmDialog(
        visible = state.review != null,
        title = "已提交",
        message = state.review?.message,
        confirmText = "好的",
        onConfirm = { vm.dismissReview() },
        onDismiss = { vm.dismissReview() },
    )
    // The prompt text doubles as the visibility flag: a non-null verifyPrompt shows the dialog.
    // Confirming calls vm.openVerification() rather than the navigation callback directly.
    ConfirmDialog(
        visible = state.verifyPrompt != null,
        title = "需要实名认证",
        message = state.verifyPrompt,
        confirmText = "去认证",
        onConfirm = { vm.openVerification() },
        onDismiss = { vm.dismissVerifyPrompt() },
    )
    ConfirmDialog(
        visible = state.coachCertifyPrompt != null,
        title = "需要教练认证",
        message = state.coachCertifyPrompt,
        confirmText = "去认证",
        onConfirm = { vm.openCoachCertification() },
        onDismiss = { vm.dismissCoachCertifyPrompt() },
    )
}

/**
 * Lists every step numbered from 1, for example "2 人数水平", with the current step in green and the
 * others in secondary text.
 */
@Composable
private fun StepHeader(step: BookingStep) {
    val colors = LocalAppColors.current
    Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.md)) {
        BookingStep.entries.forEach {
            Text(
                "${it.ordinal + 1} ${it.label}",
                color = if (it == step) colors.green else colors.textSecondary,
                style = LocalTmTypography.current.callout,
            )
        }
    }
}

/**
 * Wraps chips onto new lines with small gaps in both directions; every chip group on this screen
 * uses it.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun Choices(content: @Composable () -> Unit) {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm), verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
        content()
    }
}

@Composable
private fun TimePlaceStep(state: CreateMatchUiState, vm: CreateMatchViewModel) {
    val form = state.form
    // The start time is converted in the device's default zone, so the selected date chip and the
    // shown clock both follow local time.
    val zone = ZoneId.systemDefault()
    val start = Instant.ofEpochMilli(form.startMillis).atZone(zone)
    TmFormField("订场情况", required = true) {
        Choices {
            BookingMode.entries.forEach { mode ->
                TmChip(mode.label, form.bookingMode == mode, { vm.setBookingMode(mode) })
            }
        }
    }
    TmFormField("日期", required = true) {
        Choices {
            // Offers today plus the next 13 days. Weekday names are indexed by dayOfWeek.value −
            // 1, so Monday (1) reads index 0 and Sunday (7) reads index 6.
            val today = LocalDate.now(zone)
            (0L until 14L).map { today.plusDays(it) }.forEach { date ->
                val label = "${date.monthValue}/${date.dayOfMonth} ${MatchFormRules.WEEKDAYS[date.dayOfWeek.value - 1]}"
                // A startMillis of 0 or less counts as no time chosen, so no date chip is
                // selected, even though epoch 0 would convert to a date.
                TmChip(label, form.startMillis > 0 && start.toLocalDate() == date, { vm.setDate(date) })
            }
        }
    }
    TmFormField("开打时间", required = true) {
        // Shows zero-padded 24-hour time such as 09:30; the chip is never drawn as selected and
        // only opens the time sheet.
        TmChip(if (form.startMillis > 0) "%02d:%02d".format(start.hour, start.minute) else "选择时间", false, { vm.openTimeSheet() })
    }
    TmFormField("打多久", required = true) {
        Choices {
            // Labels come from minutes / 60.0 with a trailing ".0" removed: 60 gives "1 小时", 90
            // gives "1.5 小时", 180 gives "3 小时".
            listOf(60, 90, 120, 180).forEach { minutes ->
                TmChip("${minutes / 60.0}".removeSuffix(".0") + " 小时", form.durationMinutes == minutes, { vm.setDuration(minutes) })
            }
        }
    }
    // A booked court asks for a venue name and its map position; an unbooked match asks for an
    // area instead.
    if (form.isBooked) {
        TmFormField("球场", required = true, hint = form.address.ifBlank { null }) {
            FormTextField(form.venueName, { vm.setVenueName(it) }, placeholder = "球场名称")
            // Coordinates of exactly 0.0 and 0.0 are read as no position picked yet; the button
            // shows its loading state while state.locating is set.
            TmButton(
                if (form.latitude == 0.0 && form.longitude == 0.0) "选择球场位置" else "重新选择位置",
                { vm.locateThenOpenMap() },
                variant = ButtonVariant.Secondary,
                loading = state.locating,
            )
        }
    } else {
        TmFormField("约球区域", required = true) {
            // A blank area display falls back to the placeholder text.
            TmChip(form.area.display().ifBlank { "选择区域" }, false, { vm.openArea() })
        }
    }
}

@Composable
private fun PeopleLevelStep(state: CreateMatchUiState, vm: CreateMatchViewModel) {
    val form = state.form
    TmFormField("玩法", required = true) {
        Choices {
            // The Coach kind is offered only when state.isCoach is true; every other kind always
            // shows.
            FormKind.entries.filter { it != FormKind.Coach || state.isCoach }.forEach { kind ->
                TmChip(kind.label, form.kind == kind, { vm.setKind(kind) })
            }
        }
    }
    TmFormField("人数", required = true) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(AppSpacing.md)) {
            // Capacity moves by the current kind's step in either direction; any bounds are left
            // to stepCapacity.
            TmButton("−", { vm.stepCapacity(-form.kind.step) }, variant = ButtonVariant.Secondary)
            Text("${form.capacity} 人", style = LocalTmTypography.current.title2)
            TmButton("+", { vm.stepCapacity(form.kind.step) }, variant = ButtonVariant.Secondary)
        }
    }
    if (form.isBooked) {
        TmFormField("场地号", required = true) {
            // One numeric field per entry in courtNumbers, each edited by its index, with
            // placeholders "1 号", "2 号" and so on.
            form.courtNumbers.forEachIndexed { index, number ->
                FormTextField(
                    number,
                    { vm.setCourtNumber(index, it) },
                    placeholder = "${index + 1} 号",
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                )
            }
        }
    }
    TmFormField("水平", hint = "不选表示不限") {
        Choices {
            // An empty levels set means no limit, so the 不限 chip is selected exactly when no level
            // is, and tapping it clears them.
            TmChip("不限", form.levels.isEmpty(), { vm.clearLevels() })
            SkillLevel.entries.forEach { level ->
                TmChip(level.label, level in form.levels, { vm.toggleLevel(level) })
            }
        }
    }
    // The hint is the female-only hint if present, else the verified-only hint; with no
    // capabilities there is no hint.
    TmFormField("专场", hint = state.capabilities?.let { it.femaleOnlyHint ?: it.verifiedOnlyHint }) {
        Choices {
            // Each chip sends the opposite of its current flag, so a tap toggles it.
            TmChip("女生专场", form.femaleOnly, { MatchCallbackAdapter(3, vm).invoke(!form.femaleOnly) })
            TmChip("实名专场", form.verifiedOnly, { MatchCallbackAdapter(4, vm).invoke(!form.verifiedOnly) })
        }
    }
    TmFormField("守约分") {
        Choices {
            CreditOption.entries.forEach { credit ->
                TmChip(credit.label, form.credit == credit, { MatchCallbackAdapter(5, vm).invoke(credit) })
            }
        }
    }
}

@Composable
private fun PlayFeeStep(state: CreateMatchUiState, vm: CreateMatchViewModel) {
    val form = state.form
    TmFormField("标题", required = true) {
        FormTextField(form.title, { vm.setTitle(it) }, placeholder = "比如 周五夜场双打", maxLength = 30)
    }
    TmFormField("费用", required = true) {
        Choices {
            CostType.entries.forEach { type ->
                TmChip(type.label, form.costType == type, { vm.setCostType(type) })
            }
        }
        // The fee fields appear only while isShareCostBooked holds; each shows its own error line
        // below it when feeErrors has a message for it.
        if (form.isShareCostBooked) {
            FormTextField(
                form.feeText,
                { vm.setFee(it) },
                placeholder = "人均费用",
                prefix = "¥",
                isError = state.feeErrors.fee != null,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            )
            state.feeErrors.fee?.let { Text(it, color = LocalAppColors.current.error, style = LocalTmTypography.current.caption) }
            FormTextField(
                form.courtFeeText,
                { MatchCallbackAdapter(12, vm).invoke(it) },
                placeholder = "场地费（选填）",
                prefix = "¥",
                isError = state.feeErrors.courtFee != null,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            )
            state.feeErrors.courtFee?.let { Text(it, color = LocalAppColors.current.error, style = LocalTmTypography.current.caption) }
        }
    }
    TmFormField("主题") {
        Choices {
            // Tapping the selected theme sends null and clears it; tapping any other theme sends
            // that theme.
            MatchCardMapper.themeLabels.forEach { (theme, label) ->
                TmChip(label, form.theme == theme, { MatchCallbackAdapter(7, vm).invoke(theme.takeUnless { form.theme == it }) })
            }
        }
    }
    TmFormField("练习目标") {
        FormTextField(form.skillGoal, { MatchCallbackAdapter(8, vm).invoke(it) }, placeholder = "比如 练反手切削")
    }
    TmFormField("标签") {
        Choices {
            // Each tap sends the tag itself; the chip shows as selected while the tag is in
            // form.tags.
            MatchCardMapper.partnerTags.forEach { (tag, label) ->
                TmChip(label, tag in form.tags, { MatchCallbackAdapter(9, vm).invoke(tag) })
            }
        }
    }
    TmFormField("补充说明") {
        FormTextField(form.description, { vm.setDescription(it) }, placeholder = "场地、带球、停车等", maxLines = 4, maxLength = 200)
    }
}

@Composable
private fun TimeSheet(state: CreateMatchUiState, vm: CreateMatchViewModel) {
    // Offers half-hour slots from 06:00 to 22:30, that is 17 hours × 2 = 34 chips; picking one
    // sets the clock and then closes the sheet.
    TmBottomSheet(state.showTimeSheet, { vm.closeTimeSheet() }, title = "开打时间") {
        Choices {
            (6..22).flatMap { hour -> listOf(hour to 0, hour to 30) }.forEach { (hour, minute) ->
                TmChip("%02d:%02d".format(hour, minute), false, {
                    vm.setClock(hour, minute)
                    vm.closeTimeSheet()
                })
            }
        }
    }
}

@Composable
private fun AreaSheet(state: CreateMatchUiState, vm: CreateMatchViewModel) {
    // The drill-down lives only in this composable: no province shows the province list, a
    // province with no matching city shows its cities, and both show the districts.
    var province by remember { mutableStateOf<ProvinceRegion?>(null) }
    var city by remember { mutableStateOf<String?>(null) }
    TmBottomSheet(state.showArea, { vm.closeArea() }, title = "约球区域") {
        val chosenProvince = province
        val cities = chosenProvince?.cities.orEmpty()
        // The city is found by name within the chosen province; a name that no longer matches
        // gives null, and the city list shows again.
        val chosenCity = cities.firstOrNull { it.name == city }
        Choices {
            when {
                chosenProvince == null -> state.regions.forEach { region -> TmChip(region.name, false, { province = region }) }
                chosenCity == null -> cities.forEach { c ->
                    TmChip(c.name, false, {
                        // A city without districts completes the area with an empty district and
                        // resets to the province list; any other city drills into its districts.
                        if (c.districts.isEmpty()) {
                            vm.setArea(LocationSelection(chosenProvince.name, c.name, ""))
                            province = null
                        } else {
                            city = c.name
                        }
                    })
                }
                else -> chosenCity.districts.forEach { d ->
                    TmChip(d.name, false, {
                        // Picking a district completes the area and resets both levels, so the
                        // sheet starts again at the province list.
                        vm.setArea(LocationSelection(chosenProvince.name, chosenCity.name, d.name))
                        province = null
                        city = null
                    })
                }
            }
        }
        // Until regions arrive, the province list is empty and only this loading text shows.
        if (state.regions.isEmpty()) Text("地区加载中…", color = LocalAppColors.current.textSecondary)
    }
}

/** Venue search around the form's point; a picked place fills the venue and its position. */
@Composable
private fun VenueSheet(state: CreateMatchUiState, vm: CreateMatchViewModel) {
    // Query, results and both flags are remembered here, outside the sheet, so they are kept when
    // the sheet closes and opens again.
    var query by remember { mutableStateOf("") }
    var results by remember { mutableStateOf<List<VenueSuggestion>>(emptyList()) }
    var searching by remember { mutableStateOf(false) }
    var searched by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    TmBottomSheet(state.showMap, { vm.closeMap() }, title = "选择球场位置") {
        FormTextField(query, { query = it }, placeholder = "搜索球场名称")
        TmButton("搜索", {
            searching = true
            // Searches around the form's current coordinates, which are still 0.0 before any
            // position is picked; searched turns true once a first search returns.
            scope.launch {
                results = vm.searchVenues(query, state.form.latitude, state.form.longitude)
                searching = false
                searched = true
            }
        }, loading = searching)
        results.forEach { venue ->
            TmChip(venue.title + (venue.address?.let { " · $it" } ?: ""), false, {
                // A picked result sets the venue name and then passes its coordinates, using the
                // title as the address when it has none.
                vm.setVenueName(venue.title)
                vm.onMapConfirmed(venue.latitude, venue.longitude, venue.address ?: venue.title)
            })
        }
        // The no-results line shows only after a finished search with a non-blank query; clearing
        // the query hides it.
        if (searched && !searching && results.isEmpty() && query.isNotBlank()) {
            Text("没有找到，换个关键词试试", color = LocalAppColors.current.textSecondary)
        }
    }
}
