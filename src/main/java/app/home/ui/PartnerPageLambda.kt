package app.home.ui

import com.huawei.hms.locationSdk.x1_2
import com.cyrovia.app.data.remote.model.PlayIntentPerson
import com.cyrovia.app.data.remote.model.PlayIntentTagCount
import com.cyrovia.app.data.repository.DmPolicy
import com.cyrovia.app.feature.partner.PartnerViewModel
import app.circles.ui.MapLocationAction
import app.format.NtrpLevels
import kotlin.jvm.internal.Lambda
import app.chat.ui.CityNames
import app.chat.ui.MatchTabUi
import app.chat.ui.RegionUi
import app.ui.components.BuddyCardModel
import app.ui.components.BuddyTagCount
import app.ui.components.ComposeHelpers
import app.feature.match.VenuePickerUi
import app.feature.match.VenueSuggestion
import app.partner.AnyDay
import app.partner.DateValue
import app.partner.DayChipKind
import app.partner.District
import app.partner.MatchFilterUi
import app.partner.PartnerCardItem
import app.partner.PartnerDayChip
import app.partner.VisibilityState
import app.partner.PartnerPageActions
import app.partner.PartnerPageState
import app.partner.PartnerPageUi
import app.partner.PartnerUiState
import app.partner.PlayIntentDates
import app.partner.RegionCodes
import app.partner.TodayDay
import app.partner.TomorrowDay
import app.partner.WeekendDay

// Appends the size variant to images served from the app's own media hosts.
private fun sizedImageUrl(url: String?, variant: String): String? {
    // A null url yields null. Trailing slashes are stripped first so the appended variant never
    // produces a double slash, e.g. "<host>/a.jpg/" plus "/avatar200" gives
    // "<host>/a.jpg/avatar200".
    val trimmed = url?.trim()?.trimEnd('/') ?: return null
    // Only the app's own media hosts get a size variant, and an existing variant is not appended
    // again, so a second call returns the same url.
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
    val uiState: x0.u0_2<*>,
) : Lambda<Unit>(4), Function4<Any?, Any?, Any?, Any?, Unit> {

    /**
     * Variant 0 slot mapping: the model goes into source and the actions into handler.
     * tabListState is passed before tabState to match the primary constructor's order.
     */
    constructor(
        model: PartnerViewModel,
        actions: PartnerPageActions,
        pageState: VisibilityState,
        listState: b0.c0_2,
        tabState: HomeMatchesPageState,
        tabActions: HomeMatchesActions,
        tabListState: b0.c0_2,
        uiState: x0.u0_2<*>,
    ) : this(0, model, actions, pageState, listState, tabListState, tabState, tabActions, uiState)

    /**
     * Variant 1 reuses the five state slots for the item states in order, from pageState through
     * tabActions. uiState stays in its own slot.
     */
    constructor(
        suggestions: List<*>,
        focusManager: o1.g_2,
        uiState: x0.u0_2<*>,
        firstState: x0.u0_2<*>,
        secondState: x0.u0_2<*>,
        thirdState: x0.u0_2<*>,
        fourthState: x0.u0_2<*>,
        fifthState: x0.u0_2<*>,
    ) : this(1, suggestions, focusManager, firstState, secondState, thirdState, fourthState, fifthState, uiState)

    override fun invoke(scope: Any?, position: Any?, composerArg: Any?, changedArg: Any?) {
        when (variant) {
            0 -> {
                scope as e0.v_2
                val page = (position as Number).toInt()
                val composer = composerArg as x0.m_2
                (changedArg as Number).toInt()
                // Page 0 is the partner list. Every other page index renders the match tab.
                if (page == 0) {
                    val composerImpl = composer as x0.p
                    composerImpl.Z(393109418)
                    val state = uiState.value as PartnerUiState
                    val inviteEnabled = (source as PartnerViewModel).inviteEnabled
                    val actions = handler as PartnerPageActions
                    val region = state.region
                    // A city label is considered only when the selected region has no district.
                    val showCity = RegionUi.districtOf(region) == null
                    val cards = state.people.map { person: PlayIntentPerson ->
                        val greeted = person.greeted || state.greetedUserIds.contains(person.userId)
                        // The action is enabled in both branches. With invites on, the label
                        // depends on whether a conversation with this user already exists.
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
                            val city = CityNames.normalize(person.cityName)
                            if (city.isNotEmpty()) {
                                val personCode = person.cityCode?.trim()?.toString()?.takeIf { it.isNotEmpty() }
                                val viewerCode = ownCityCode?.trim()?.toString()?.takeIf { it.isNotEmpty() }
                                // City codes are compared only when both are non-blank. Otherwise
                                // the normalized city names are compared, so a missing code falls
                                // back to name matching.
                                val sameCity = if (personCode != null && viewerCode != null) {
                                    personCode == viewerCode
                                } else {
                                    city == CityNames.normalize(ownCityName)
                                }
                                if (sameCity) null else city
                            } else {
                                null
                            }
                        } else {
                            null
                        }
                        val today = PlayIntentDates.today()
                        // A null profileHidden is treated as visible.
                        val hidden = person.profileHidden == true
                        val userId = person.userId
                        // A blank or missing nickname falls back to a fixed placeholder label.
                        val nickname = person.nickname?.trim()?.toString()?.takeIf { it.isNotEmpty() } ?: "\u7403\u53cb"
                        val avatarUrl = sizedImageUrl(person.avatar, "/avatar200")
                        // Hidden profiles get no photos, verification, NTRP, play time, court or
                        // tags. Blank album entries are dropped before the cap of three, so they
                        // never use up a slot.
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
                        val matchTypeLabel = MatchFilterUi.matchTypeLabel(person.matchType)
                        val district = person.district?.trim()?.toString()?.takeIf { it.isNotEmpty() }
                        val upcoming = PlayIntentDates.normalizeDates(person.playDates as Collection<String>, today)
                        // At most three day labels are shown. With 5 upcoming dates, the text is
                        // three labels plus "+2" and a suffix.
                        var dateLabels = upcoming.take(3).map { PlayIntentDates.describeDay(it, today) }
                        if (upcoming.size > 3) {
                            dateLabels = dateLabels + ("+" + (upcoming.size - 3) + " \u5929")
                        }
                        var datesText = dateLabels.joinToString("\u3001")
                        // With no upcoming dates, a fixed fallback text replaces the empty string.
                        if (datesText.length == 0) {
                            datesText = "\u65f6\u95f4\u53ef\u5546\u91cf"
                        }
                        val playTimeLabel = if (hidden) null else person.playTimeLabel?.takeIf { !it.isBlank() }
                        val frequentCourt = if (hidden) null else person.frequentCourt?.takeIf { !it.isBlank() }
                        // Only tags with a positive count and a non-blank label are kept, up to
                        // three. The label is non-null after the filter, so the "" fallback is not
                        // reached.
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
                    val regionLabel = if (region is District) {
                        x1_2.h(RegionCodes.cityName(region.cityCode), region.district.trim().toString())
                    } else {
                        RegionUi.label(region)
                    }
                    val day = state.day
                    val allChip = PartnerDayChip(DayChipKind.All, "\u5168\u90e8", day == AnyDay)
                    val todayChip = PartnerDayChip(DayChipKind.Today, "\u4eca\u5929", day == TodayDay)
                    val tomorrowChip = PartnerDayChip(DayChipKind.Tomorrow, "\u660e\u5929", day == TomorrowDay)
                    val weekendChip = PartnerDayChip(DayChipKind.Weekend, "\u672c\u5468\u672b", day == WeekendDay)
                    // The Pick chip is selected for any explicit date. Its label is the formatted
                    // date only when both parsing and formatting succeed, otherwise the raw date
                    // string.
                    val isPicked = day is DateValue
                    val picked = if (isPicked) day as DateValue else null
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
                    val chips = listOf(
                        allChip, todayChip, tomorrowChip, weekendChip,
                        PartnerDayChip(DayChipKind.Pick, pickLabel, isPicked),
                    )
                    var privacyHint = "\u53ea\u663e\u793a\u4e3b\u52a8\u516c\u5f00\u627e\u642d\u5b50\u7684\u7403\u53cb\uff0c\u4e0d\u5c55\u793a\u624b\u673a\u53f7\u548c\u7cbe\u786e\u4f4d\u7f6e"
                    // The default hint is replaced only for the four known audience values. An
                    // unknown audience keeps the default.
                    if (dmPolicy != null) {
                        val policyHint = when (dmPolicy.audience) {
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
                    // More pages are signalled by a non-null nextCursor. The DM-policy flag is
                    // true whenever a policy is loaded, even if its audience is unknown.
                    PartnerPageUi.PartnerPage(
                        PartnerPageState(
                            regionLabel, chips, state.day, state.type, state.loading, state.refreshing,
                            state.loadingMore, state.error, cards, state.nextCursor != null, privacyHint,
                            dmPolicy != null, actions, state.playIntentActive, state.playIntentSummary,
                            state.playIntentBusy,
                        ),
                        pageState as VisibilityState,
                        listState as b0.c0_2,
                        null,
                        composerImpl,
                        0,
                    )
                    composerImpl.r(false)
                } else {
                    val composerImpl = composer as x0.p
                    composerImpl.Z(393524787)
                    MatchTabUi.MatchTab(
                        tabState as HomeMatchesPageState,
                        tabActions as HomeMatchesActions,
                        tabListState as b0.c0_2,
                        null,
                        composerImpl,
                        0,
                    )
                    composerImpl.r(false)
                }
            }
            else -> {
                val itemScope = scope as b0.b_2
                val index = (position as Number).toInt()
                val composer = composerArg as x0.m_2
                val changed = (changedArg as Number).toInt()
                var dirty = changed
                // If the low bits of changed are 0, scope bits are computed: 4 or 2 depending on
                // itemScope. Likewise, 32 or 16 depending on index is added when the 0x30 bits are
                // 0.
                if ((changed and 6) == 0) {
                    dirty = (if ((composer as x0.p).g(itemScope)) 4 else 2) or changed
                }
                val checked = if ((changed and 0x30) == 0) dirty or (if ((composer as x0.p).e(index)) 32 else 16) else dirty
                // Mask 0x93 equals 146 (0x92) only when scope bits are 2, index bits are 16, bit
                // 0x80 is set and bit 0x01 is clear.
                if ((checked and 0x93) == 146) {
                    val composerImpl = composer as x0.p
                    if (composerImpl.G()) {
                        composerImpl.T()
                        return
                    }
                }
                // index must be within the suggestions list, otherwise this throws. The element
                // must be a VenueSuggestion.
                val suggestion = (source as List<*>)[index] as VenueSuggestion
                val composerImpl = composer as x0.p
                composerImpl.Z(1364682923)
                val focusManager = handler as o1.g_2
                val firstState = pageState as x0.u0_2<*>
                val secondState = listState as x0.u0_2<*>
                val thirdState = tabListState as x0.u0_2<*>
                val fourthState = tabState as x0.u0_2<*>
                val fifthState = tabActions as x0.u0_2<*>
                VenuePickerUi.VenueSuggestionRow(
                    suggestion,
                    MapLocationAction(suggestion, focusManager, uiState, firstState, secondState, thirdState, fourthState, fifthState),
                    composerImpl,
                    0,
                )
                // A divider follows every row, including the last.
                ComposeHelpers.Divider(null, 0L, composerImpl, 0, 3)
                composerImpl.r(false)
            }
        }
    }
}
