/*
 * Turns partner and match view models into Compose screens for a two-page home pager, and also
 * draws the rows of a venue suggestion list. PartnerPageLambda is a four-argument content lambda.
 * Its variant is set by whichever secondary constructor built it, and that variant decides how
 * invoke reads back the eight untyped slots. For the pager, page 0 maps the current PartnerUiState
 * into cards, day chips and a privacy hint, packs them into a PartnerPageState and hands that to
 * PartnerPageUi.PartnerPage; every other page renders MatchTabUi.MatchTab. For the suggestion
 * list, each call draws one clickable row wired to selectSuggestionAction with the shared mutable
 * states.
 */
package app.home.ui

import com.cyrovia.app.data.remote.model.PlayIntentPerson
import com.cyrovia.app.data.remote.model.PlayIntentTagCount
import com.cyrovia.app.data.repository.DmPolicy
import com.cyrovia.app.feature.partner.PartnerViewModel
import app.circles.ui.selectSuggestionAction
import com.huawei.hms.maps.HuaweiMap
import app.format.NtrpLevels
import kotlin.jvm.internal.Lambda
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import app.partner.PrivateState
import app.partner.PublicState
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.components.ButtonVariant
import app.ui.components.MatchCard
import components.PullRefreshBox
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import app.ui.util.composeWith
import app.chat.ui.MatchHelpers
import app.chat.ui.RegionUi
import app.ui.components.BuddyCardModel
import app.ui.components.BuddyTagCount
import app.ui.components.ComposeHelpers
import app.feature.match.VenueSuggestion
import app.partner.AnyDay
import app.partner.DateValue
import app.partner.DayChipKind
import app.partner.District
import app.partner.matchTypeLabel
import app.partner.PartnerCardItem
import app.partner.PartnerActionCallback
import app.ui.components.TmIconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import app.partner.PartnerDayChip
import app.partner.PartnerEmptyStateRenderer
import app.partner.PartnerSkeletonContent
import app.partner.VisibilityState
import app.partner.PartnerPageActions
import app.partner.PartnerPageState
import app.partner.PartnerUiState
import app.partner.PlayIntentDates
import app.partner.RegionCodes
import app.partner.TodayDay
import app.partner.TomorrowDay
import app.partner.WeekendDay
import app.partner.CoachCertificationState
import app.partner.FilterBar
import app.partner.FilterItem
import app.partner.WantToPlayHeader

// Appends the size variant to images served from the app's own media hosts.
private fun sizedImageUrl(url: String?, variant: String): String? {
    // A null URL yields null. Otherwise whitespace and trailing slashes are removed first, so
    // appending a variant that starts with a slash never gives a double slash. For example, a URL
    // on one of those hosts ending in "a.jpg/" becomes one ending in "a.jpg/avatar200".
    val trimmed = url?.trim()?.trimEnd('/') ?: return null
    // The variant is appended only for those two hosts and only when the URL does not already
    // contain it, so passing an already sized URL again leaves it unchanged. URLs from other hosts
    // come back trimmed but otherwise as given.
    return if ((trimmed.contains("://media.sportsapp.example") || trimmed.contains("://share.sportsapp.example")) &&
        !trimmed.contains(variant)
    ) {
        trimmed + variant
    } else {
        trimmed
    }
}

/**
 * Content lambda shared by the partner pager (variant 0) and the venue suggestion list (variant 1).
 * In variant 1 the state slots hold the item's mutable states.
 */
class PartnerPageLambda private constructor(
    val variant: Int,
    val source: Any?,
    val handler: Any?,
    val pageState: Any?,
    val listState: Any?,
    val tabListState: Any?,
    val tabState: Any?,
    val tabActions: Any?,
    val uiState: MutableState<*>,
) : Lambda<Unit>(4), Function4<Any?, Any?, Any?, Any?, Unit> {

    /**
     * Pager variant: the view model goes to source and the page actions to handler, and the match
     * tab's state, actions and list state fill the remaining slots. uiState must hold a
     * PartnerUiState whenever page 0 is drawn.
     */
    constructor(
        model: PartnerViewModel,
        actions: PartnerPageActions,
        pageState: VisibilityState,
        listState: LazyListState,
        tabState: HomeMatchesPageState,
        tabActions: HomeMatchesActions,
        tabListState: LazyListState,
        uiState: MutableState<*>,
    ) : this(0, model, actions, pageState, listState, tabListState, tabState, tabActions, uiState)

    /**
     * Suggestion list variant: the list goes to source and the focus manager to handler. The five
     * extra states are stored in the slots named after pager state, and invoke reads them back
     * under those names and casts them to the types selectSuggestionAction expects.
     */
    constructor(
        suggestions: List<*>,
        focusManager: FocusManager,
        uiState: MutableState<*>,
        firstState: MutableState<*>,
        secondState: MutableState<*>,
        thirdState: MutableState<*>,
        fourthState: MutableState<*>,
        fifthState: MutableState<*>,
    ) : this(1, suggestions, focusManager, firstState, secondState, thirdState, fourthState, fifthState, uiState)

    /**
     * The arguments arrive untyped because the class implements Function4 directly. Each one is
     * cast according to variant, so a scope, position or composer of another kind fails with
     * ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any?, position: Any?, composerArg: Any?, changedArg: Any?) {
        // Variant 0 expects a pager call with a page index; every other variant is treated as a
        // lazy list item call with an index into the suggestions.
        when (variant) {
            0 -> {
                scope as PagerScope
                val page = (position as Number).toInt()
                val composer = composerArg as Composer
                (changedArg as Number).toInt()
                // Page 0 is the partner page and every other page index shows the match tab, so a
                // pager with more than two pages would repeat the match tab.
                if (page == 0) {
                    val composerImpl = composer
                    // The two branches use different replace group keys, so switching pages
                    // replaces the whole subtree instead of reusing the other page's slots.
                    composerImpl.startReplaceGroup(393109418)
                    // Reading uiState.value during composition subscribes this page to it, so each
                    // new PartnerUiState runs the whole card mapping below again.
                    val state = uiState.value as PartnerUiState
                    val inviteEnabled = (source as PartnerViewModel).inviteEnabled
                    val actions = handler as PartnerPageActions
                    val region = state.region
                    // A region that names a district already fixes the city, so per-card city
                    // labels are only worked out when no district is selected.
                    val showCity = RegionUi.districtOf(region) == null
                    val cards = state.people.map { person: PlayIntentPerson ->
                        val greeted = person.greeted || state.greetedUserIds.contains(person.userId)
                        // With invites enabled, the label depends on whether invitedChats already
                        // has an entry for that user; otherwise it depends on the greeted state.
                        // Both branches leave the button enabled.
                        val (actionLabel, actionEnabled) = if (inviteEnabled) {
                            val label = if (state.invitedChats.containsKey(person.userId)) "\u53bb\u804a\u5929" else "\u7ea6\u4e00\u573a"
                            Pair(label, true)
                        } else {
                            val label = if (greeted) "\u5df2\u6253\u62db\u547c" else "\u6253\u62db\u547c"
                            Pair(label, true)
                        }
                        val ownCityCode = state.myCityCode
                        val ownCityName = state.myCityName
                        // The city is only shown when it differs from the viewer's own city.
                        val cityLabel: String? = if (showCity) {
                            // A card whose normalized city name is empty never gets a city label,
                            // whatever the codes say.
                            val city = MatchHelpers.normalizeCityName(person.cityName)
                            if (city.isNotEmpty()) {
                                // Codes are trimmed, and an empty code is treated as missing.
                                val personCode = person.cityCode?.trim()?.toString()?.takeIf { it.isNotEmpty() }
                                val viewerCode = ownCityCode?.trim()?.toString()?.takeIf { it.isNotEmpty() }
                                // Codes decide when both sides have one; normalized names are
                                // compared only if either code is missing. So equal codes with
                                // differently spelled names still count as the same city.
                                val sameCity = if (personCode != null && viewerCode != null) {
                                    personCode == viewerCode
                                } else {
                                    city == MatchHelpers.normalizeCityName(ownCityName)
                                }
                                if (sameCity) null else city
                            } else {
                                null
                            }
                        } else {
                            null
                        }
                        // Today's date is read once per card and used both to filter the dates and
                        // to describe them, so the labels and the overflow count agree.
                        val today = PlayIntentDates.today()
                        // profileHidden is nullable, and only an explicit true hides. A hidden
                        // profile loses its photos, verified flag, level, play time, court and
                        // tags, but keeps its nickname, avatar, city, district, dates, match type
                        // and note.
                        val hidden = person.profileHidden == true
                        val userId = person.userId
                        // A blank or missing nickname falls back to a fixed default label, so the
                        // card title is never empty.
                        val nickname = person.nickname?.trim()?.toString()?.takeIf { it.isNotEmpty() } ?: "\u7403\u53cb"
                        val avatarUrl = sizedImageUrl(person.avatar, "/avatar200")
                        // Blank album entries are dropped before take(3), so they never use up one
                        // of the three photo slots. Each kept URL gets the feed-size variant.
                        val photos: List<String> = if (!hidden) {
                            (person.album ?: emptyList())
                                .filter { !it.isBlank() }
                                .take(3)
                                .mapNotNull { sizedImageUrl(it, "/feed480") }
                        } else {
                            emptyList()
                        }
                        val verified = !hidden && person.identityVerified
                        val ntrpLabel = if (hidden) null else NtrpLevels.label(person.ntrp)
                        val matchTypeLabel = matchTypeLabel(person.matchType)
                        val district = person.district?.trim()?.toString()?.takeIf { it.isNotEmpty() }
                        // Only the dates that normalizeDates returns for today count toward the
                        // shown labels and the overflow count.
                        val upcoming = PlayIntentDates.normalizeDates(person.playDates as Collection<String>, today)
                        // At most three dates are described, and the rest become one extra label
                        // holding the remaining count. For example, five upcoming dates give three
                        // day labels plus "+2" followed by the unit.
                        var dateLabels = upcoming.take(3).map { PlayIntentDates.describeDay(it, today) }
                        if (upcoming.size > 3) {
                            dateLabels = dateLabels + ("+" + (upcoming.size - 3) + " \u5929")
                        }
                        // With no upcoming dates the joined text is empty and is replaced by a
                        // fixed fallback phrase, so the card's dates text is never empty.
                        var datesText = dateLabels.joinToString("\u3001")
                        if (datesText.length == 0) {
                            datesText = "\u65f6\u95f4\u53ef\u5546\u91cf"
                        }
                        val playTimeLabel = if (hidden) null else person.playTimeLabel?.takeIf { !it.isBlank() }
                        val frequentCourt = if (hidden) null else person.frequentCourt?.takeIf { !it.isBlank() }
                        // A tag needs a positive count and a non-blank label, and only the first
                        // three that pass are kept. After that filter, the empty-string fallback
                        // in the mapping is never used.
                        val tags: List<BuddyTagCount> = if (!hidden) {
                            (person.topTags ?: emptyList())
                                .filter { tag: PlayIntentTagCount -> tag.count > 0 && !tag.label.isNullOrBlank() }
                                .take(3)
                                .map { tag -> BuddyTagCount(tag.label ?: "", tag.count) }
                        } else {
                            emptyList()
                        }
                        val note = person.note?.trim()?.toString()?.takeIf { it.isNotEmpty() }
                        val card = BuddyCardModel(
                            userId, nickname, avatarUrl, photos, verified, ntrpLabel, matchTypeLabel, cityLabel,
                            district, datesText, playTimeLabel, frequentCourt, tags, note, hidden,
                        )
                        PartnerCardItem(card, actionLabel, actionEnabled)
                    }
                    val dmPolicy: DmPolicy? = state.dmPolicy
                    // A district region is labelled by joining the city name and the trimmed
                    // district with no separator; any other region uses RegionUi's label.
                    val regionLabel = if (region is District) {
                        region.cityName + region.district.trim().toString()
                    } else {
                        RegionUi.label(region)
                    }
                    val day = state.day
                    // Each preset chip is selected when state.day equals its matching day value.
                    val allChip = PartnerDayChip(DayChipKind.All, "\u5168\u90e8", day == AnyDay)
                    val todayChip = PartnerDayChip(DayChipKind.Today, "\u4eca\u5929", day == TodayDay)
                    val tomorrowChip = PartnerDayChip(DayChipKind.Tomorrow, "\u660e\u5929", day == TomorrowDay)
                    val weekendChip = PartnerDayChip(DayChipKind.Weekend, "\u672c\u5468\u672b", day == WeekendDay)
                    // A specific date is held as a DateValue, and it lights up the fifth chip
                    // instead of any preset.
                    val isPicked = day is DateValue
                    val picked = if (isPicked) day as DateValue else null
                    // The raw date string is shown when parsing or month-day formatting returns
                    // null. With no picked date, the chip shows a fixed prompt label instead.
                    val pickLabel = if (picked != null) {
                        var label = picked.date
                        val date = PlayIntentDates.parseDate(label)
                        if (date != null) {
                            val formatted = PlayIntentDates.formatMonthDay(date)
                            if (formatted != null) {
                                label = formatted
                            }
                        }
                        label
                    } else {
                        "\u9009\u65e5\u671f"
                    }
                    // This list order is the order the chips appear in the filter bar, with the
                    // pick chip last.
                    val chips = listOf(
                        allChip, todayChip, tomorrowChip, weekendChip,
                        PartnerDayChip(DayChipKind.Pick, pickLabel, isPicked),
                    )
                    // This default hint stays when no policy is loaded or when the policy value is
                    // not one of the four known ones.
                    var privacyHint = "\u53ea\u663e\u793a\u4e3b\u52a8\u516c\u5f00\u627e\u642d\u5b50\u7684\u7403\u53cb\uff0c\u4e0d\u5c55\u793a\u624b\u673a\u53f7\u548c\u7cbe\u786e\u4f4d\u7f6e"
                    if (dmPolicy != null) {
                        // Each known policy value maps to its own hint; any other string gives
                        // null, which keeps the default.
                        val policyHint = when (dmPolicy.value) {
                            "verified" -> "\u53ea\u6709\u5b9e\u540d\u7528\u6237\u53ef\u4ee5\u7ed9\u4f60\u6253\u62db\u547c"
                            "female" -> "\u53ea\u6709\u5973\u751f\u53ef\u4ee5\u7ed9\u4f60\u6253\u62db\u547c"
                            "played" -> "\u53ea\u6709\u4e00\u8d77\u6253\u8fc7\u7403\u7684\u4eba\u53ef\u4ee5\u7ed9\u4f60\u53d1\u79c1\u4fe1"
                            "everyone" -> "\u6240\u6709\u7403\u53cb\u90fd\u53ef\u4ee5\u7ed9\u4f60\u6253\u62db\u547c"
                            else -> null
                        }
                        if (policyHint != null) {
                            privacyHint = policyHint
                        }
                    }
                    // hasMore comes from nextCursor being non-null. Whether a policy exists at
                    // all, not its value, decides if the settings link appears.
                    val pageUiState =
                        PartnerPageState(
                            regionLabel, chips, state.day, state.type, state.loading, state.refreshing,
                            state.loadingMore, state.error, cards, state.nextCursor != null, privacyHint,
                            dmPolicy != null, actions, state.myPublic, state.myNote,
                            state.togglingPublic,
                        )
                    // The visibility and list states come from the lambda's slots rather than from
                    // uiState, so the scroll position lives in the LazyListState the caller
                    // supplied.
                    composeWith(composerImpl) { PartnerPageUi.PartnerPage(pageUiState, pageState as VisibilityState, listState as LazyListState) }
                    composerImpl.endReplaceGroup()
                } else {
                    val composerImpl = composer
                    // The match tab's state, actions and list state are passed through unchanged;
                    // this lambda does no mapping for that page.
                    composerImpl.startReplaceGroup(393524787)
                    composeWith(composerImpl) {
                        MatchTabUi.MatchTab(tabState as HomeMatchesPageState, tabActions as HomeMatchesActions, tabListState as LazyListState)
                    }
                    composerImpl.endReplaceGroup()
                }
            }
            else -> {
                // In the list variant, position is the item index within the suggestion list given
                // to the constructor.
                val itemScope = scope as LazyItemScope
                val index = (position as Number).toInt()
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                var dirty = changed
                // When bits 6 of changed are zero, the caller has not said whether the scope
                // changed. The composer is then asked, and 4 or 2 records changed or unchanged.
                if ((changed and 6) == 0) {
                    dirty = (if (composer.changed(itemScope)) 4 else 2) or changed
                }
                // The index is handled the same way in bits 0x30: 32 records that it differs from
                // the last composition and 16 that it is the same.
                val checked = if ((changed and 0x30) == 0) dirty or (if (composer.changed(index)) 32 else 16) else dirty
                // When the combined bits show nothing changed and the composer allows skipping,
                // the item body is skipped and the previous row stays as drawn.
                if ((checked and 0x93) == 146) {
                    if (composer.skipping) {
                        composer.skipToGroupEnd()
                        return
                    }
                }
                // index must lie within the suggestions list, and every element there must be a
                // VenueSuggestion, or the call throws.
                val suggestion = (source as List<*>)[index] as VenueSuggestion
                val composerImpl = composer
                composerImpl.startReplaceGroup(1364682923)
                val focusManager = handler as FocusManager
                val firstState = pageState as MutableState<*>
                val secondState = listState as MutableState<*>
                val thirdState = tabListState as MutableState<*>
                val fourthState = tabState as MutableState<*>
                val fifthState = tabActions as MutableState<*>
                // The click handler is rebuilt on each composition from this suggestion and the
                // shared states. selectSuggestionAction decides what picking the row writes into
                // them.
                val onPick = selectSuggestionAction(suggestion, focusManager, uiState as MutableState<VenueSuggestion?>, firstState as MutableState<String>,
                    secondState as MutableState<List<VenueSuggestion>>, thirdState as MutableState<Double>, fourthState as MutableState<Double>,
                    fifthState as MutableState<HuaweiMap?>)
                composeWith(composerImpl) {
                    // The venue picker's own row (VenueSuggestionItem) stands in VenuePickerKt, which is not
                    // in the build yet: the row is written here plainly, title over address.
                    Column(Modifier.fillMaxWidth().clickable(onClick = onPick).padding(horizontal = AppSpacing.lg, vertical = AppSpacing.sm)) {
                        // Title and address are each limited to one line with an ellipsis, so long
                        // names do not wrap.
                        Text(suggestion.title, color = LocalAppColors.current.textPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        // A missing or blank address leaves only the title line.
                        suggestion.address?.takeIf { it.isNotBlank() }?.let {
                            Text(it, color = LocalAppColors.current.textSecondary, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        }
                    }
                    // A divider follows every row, the last one included.
                    ComposeHelpers.Divider()
                }
                composerImpl.endReplaceGroup()
            }
        }
    }
}

/** The partner page: the region and day filters, my visibility, the list of players and the privacy hint. */
object PartnerPageUi {
    /**
     * Every item has a key, so LazyColumn can keep each item's state as the loading, empty and
     * card sections replace one another.
     */
    @Composable
    internal fun PartnerPage(state: PartnerPageState, visibility: VisibilityState, listState: LazyListState, modifier: Modifier = Modifier) {
        val colors = LocalAppColors.current
        val actions = state.actions
        LazyColumn(modifier.fillMaxSize(), state = listState) {
            // Preset chip kinds are turned into their day values. The pick kind sets no day itself
            // and instead calls onPickDate.
            item(key = "filters") {
                // The day chips scroll; the match-type chip stays pinned at the end of the bar.
                FilterBar(FilterItem(false, state.type, state.chips), CoachCertificationState({}, actions.onOpenTypePicker, { chip ->
                    when (chip.kind) {
                        DayChipKind.All -> actions.onDayChange(AnyDay)
                        DayChipKind.Today -> actions.onDayChange(TodayDay)
                        DayChipKind.Tomorrow -> actions.onDayChange(TomorrowDay)
                        DayChipKind.Weekend -> actions.onDayChange(WeekendDay)
                        DayChipKind.Pick -> actions.onPickDate()
                    }
                }, null), Modifier.padding(vertical = AppSpacing.sm))
            }
            item(key = "hero") {
                // My own visibility: public shows my dates and note, hidden says so; both can be edited, and the card opens my play-intent sheet.
                Column(Modifier.fillMaxWidth().clickable(onClick = if (visibility is PublicState) actions.hero.onEdit else actions.hero.onOpen)
                    .padding(horizontal = AppSpacing.lg, vertical = AppSpacing.sm)) {
                    // A public user sees a summary, an optional note and two buttons; a private
                    // user sees a text and one button. canEdit gates every one of these buttons.
                    when (visibility) {
                        is PublicState -> {
                            Text(visibility.summary, color = colors.textPrimary)
                            if (visibility.note.isNotBlank()) Text(visibility.note, color = colors.textSecondary)
                            // My slogan (约球宣言) opens its edit dialog.
                            ComposeHelpers.TmButton("\u7ea6\u7403\u5ba3\u8a00", actions.hero.onEditSlogan, variant = ButtonVariant.Text,
                                enabled = visibility.canEdit)
                            // Going private is also disabled while playIntentBusy is true, and so
                            // is going public below.
                            ComposeHelpers.TmButton("\u6682\u505c\u516c\u5f00", actions.hero.onMakePrivate, variant = ButtonVariant.Secondary,
                                enabled = visibility.canEdit && !state.playIntentBusy)
                        }
                        is PrivateState -> {
                            Text(visibility.text, color = colors.textSecondary)
                            ComposeHelpers.TmButton("\u516c\u5f00\u627e\u642d\u5b50", actions.hero.onMakePublic,
                                enabled = visibility.canEdit && !state.playIntentBusy)
                        }
                    }
                }
            }
            when {
                // The list's own skeleton, error and empty states (app/partner): kind 0 failed, 1 nobody on the filtered day or type,
                // 2 nobody but me public; a user who isn't public and filters nothing gets the plain line.
                state.isLoading -> item(key = "loading") { PartnerSkeletonContent() }
                // The branches are tried in order. Loading hides the list even when cards exist,
                // while an error with cards already loaded falls through to the else branch and
                // keeps those cards on screen.
                state.error != null && state.cards.isEmpty() -> item(key = "error") { PartnerEmptyStateRenderer(actions, 0)() }
                // Any day other than AnyDay or any type other than "any" counts as filtering, and
                // this takes precedence over the public-user empty state.
                state.cards.isEmpty() && (state.day != AnyDay || state.type != "any") -> item(key = "empty") { PartnerEmptyStateRenderer(actions, 1)() }
                state.cards.isEmpty() && visibility is PublicState -> item(key = "empty") { PartnerEmptyStateRenderer(actions, 2)() }
                state.cards.isEmpty() -> item(key = "empty") {
                    Column(Modifier.padding(AppSpacing.lg)) {
                        Text("\u6682\u65f6\u6ca1\u6709\u60f3\u6253\u7403\u7684\u7403\u53cb", color = colors.textSecondary)
                        ComposeHelpers.TmButton("\u53bb\u770b\u770b\u7403\u5c40", actions.onGoMatches, variant = ButtonVariant.Secondary)
                    }
                }
                else -> {
                    item(key = "header") { WantToPlayHeader() }
                    // Keys are user ids, so state.cards must not hold two cards for the same user,
                    // or LazyColumn throws on the duplicate key.
                    items(state.cards.size, key = { state.cards[it].model.userId }) { i ->
                        val card = state.cards[i]
                        val model = card.model
                        Row(Modifier.fillMaxWidth().clickable { actions.onViewProfile(model.userId) }.padding(horizontal = AppSpacing.lg, vertical = AppSpacing.sm),
                            verticalAlignment = Alignment.CenterVertically) {
                            Column(Modifier.weight(1f)) {
                                Text(model.nickname, color = colors.textPrimary)
                                // Only the non-null parts are shown, joined by a middle dot and
                                // limited to two lines.
                                Text(listOfNotNull(model.levelLabel, model.playType, model.city, model.district, model.playDates).joinToString(" \u00b7 "),
                                    color = colors.textSecondary, maxLines = 2, overflow = TextOverflow.Ellipsis)
                                model.note?.let { Text(it, color = colors.textSecondary, maxLines = 1, overflow = TextOverflow.Ellipsis) }
                            }
                            // The primary button passes the user id to onPrimary. Its text and
                            // enabled flag come from the card built on page 0.
                            ComposeHelpers.TmButton(card.primaryText, { actions.onPrimary(model.userId) }, enabled = card.primaryEnabled)
                            // 更多 opens the card's sheet (view profile, message, block).
                            TmIconButton(Icons.Default.MoreVert, "\u66f4\u591a", PartnerActionCallback(actions, card, 2))
                        }
                    }
                    // The load-more button appears only while a next cursor exists, and it shows
                    // its loading state while loadingMore is set.
                    if (state.hasMore) item(key = "more") {
                        ComposeHelpers.TmButton("\u52a0\u8f7d\u66f4\u591a", actions.onLoadMore, Modifier.padding(AppSpacing.lg),
                            variant = ButtonVariant.Text, loading = state.loadingMore)
                    }
                }
            }
            // The hint row always comes last and is shown in every list state, loading and error
            // included.
            item(key = "hint") {
                // The hint's 设置 › opens the sheet of who may greet me, once my policy is loaded (PartnerListItemRenderer kind 2).
                Row(Modifier.fillMaxWidth().padding(AppSpacing.lg), verticalAlignment = Alignment.CenterVertically) {
                    Text(state.privacyHint, Modifier.weight(1f), color = colors.textSecondary)
                    // The settings link is shown only when hasDmPolicy is set.
                    if (state.hasDmPolicy) Text("\u8bbe\u7f6e \u203a", Modifier.clickable(onClick = actions.onEditSafety), color = colors.primary)
                }
            }
        }
    }
}

/** The matches page: my play-intent status, the quick filters and the list of matches. */
object MatchTabUi {
    /**
     * The match tab draws only from HomeMatchesPageState and sends every user action through
     * HomeMatchesActions; it makes no remember calls of its own.
     */
    @Composable
    fun MatchTab(state: HomeMatchesPageState, actions: HomeMatchesActions, listState: LazyListState, modifier: Modifier = Modifier) {
        val colors = LocalAppColors.current
        // Pulling the list down refreshes the matches and my play intent.
        PullRefreshBox(state.isRefreshing, { actions.onRefresh() }, modifier.fillMaxSize()) {
        LazyColumn(Modifier.fillMaxSize(), state = listState) {
            // The availability row is shown only when availability is non-null, and tapping
            // anywhere on it opens the intent sheet.
            state.availability?.let { availability ->
                item(key = "availability") {
                    Row(Modifier.fillMaxWidth().clickable(onClick = actions.onOpenIntentSheet).padding(horizontal = AppSpacing.lg, vertical = AppSpacing.sm),
                        verticalAlignment = Alignment.CenterVertically) {
                        Text(availability.summary, Modifier.weight(1f), color = colors.textPrimary)
                        // The chip sends the negation of the current active flag, and the
                        // displayed value changes only once the caller updates the state.
                        ComposeHelpers.SelectableChip("\u4eca\u665a\u53ef\u6253", availability.active, { actions.onTonightToggle(!availability.active) })
                    }
                }
            }
            // The filters and, below, the empty state are drawn by HomeMatchesItemContent with
            // kinds 0 and 1, invoked with this item scope.
            item(key = "filters") { HomeMatchesItemContent(state, actions, 0)(this) }
            // The weather line appears only when weather text is present.
            state.weather?.let { item(key = "weather") { Text(it, Modifier.padding(horizontal = AppSpacing.lg), color = colors.textSecondary) } }
            // The loading, error and empty statuses each replace the card list. Any other status
            // draws the cards keyed by match id, so ids must be unique.
            when (state.listStatus) {
                LoadStatus.Loading -> item(key = "loading") { Text("\u52a0\u8f7d\u4e2d\u2026", Modifier.padding(AppSpacing.lg), color = colors.textSecondary) }
                LoadStatus.Error -> item(key = "error") {
                    Column(Modifier.padding(AppSpacing.lg)) {
                        Text("\u52a0\u8f7d\u5931\u8d25", color = colors.textSecondary)
                        ComposeHelpers.TmButton("\u91cd\u8bd5", { actions.onRetry() })
                    }
                }
                LoadStatus.Empty -> item(key = "empty") { HomeMatchesItemContent(state, actions, 1)(this) }
                else -> items(state.cards.size, key = { state.cards[it].id }) { i ->
                    val card = state.cards[i]
                    // Tapping a card passes its id to onOpenMatch.
                    MatchCard(card, { actions.onOpenMatch(card.id) }, Modifier.padding(horizontal = AppSpacing.lg, vertical = AppSpacing.xs))
                }
            }
        }
        }
    }
}
