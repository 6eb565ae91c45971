/*
 * Builds the home screen by driving the Compose composer directly. HomeScreen resolves three view
 * models, collects their UI state, and turns each snapshot into page states and action bundles.
 * These feed a tabbed header and a horizontal pager, and then the sheets and dialogs, each shown
 * or hidden by flags in that state. Effects keyed on derived values push my location into the play
 * intent and partner models, send model messages to one toast host, and react to page changes and
 * app-wide events. Both composables skip their body when every argument reports unchanged. They
 * keep remembered values in slots, using Composer.Empty to mark first composition, and register a
 * restart lambda that calls them again.
 */
@file:OptIn(InternalComposeApi::class)

package app.home.ui

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.VisibilityThreshold
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Icon
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.LocationOn
import androidx.compose.material.icons.outlined.Place
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.r_2
import app.action.EventCollector
import app.chat.ui.BaseDecoder
import app.chat.ui.PlayIntentCard
import app.chat.ui2.MatchInviteActions
import app.circles.ui.PartnerSheetContent
import app.di.factory.NavigationAction
import app.feed2.ActionLambda
import app.feed2.ViewModelActionFunction
import app.feed2.ViewModelActionRef as ModelActionRef
import app.feedback.ActionCoroutine
import app.format.DisplayFormat
import app.navigation.NavActionHandler
import app.partner.DateValue
import app.partner.DayFilter
import app.partner.HeroSection
import app.partner.PlayIntentDates
import app.partner.District
import app.partner.PartnerCityPickerActions
import app.partner.PartnerPageActions
import app.partner.CitySelector
import app.partner.PrivateMessageSelector
import app.partner.SectionWithTitle
import app.partner.SinglesOrDoublesPicker
import app.partner.PartnerDateSheet
import app.partner.PartnerUiState
import app.partner.PlayIntentSloganActions
import app.partner.PrivateState
import app.partner.PublicState
import app.partner.VisibilityState
import app.ui.compose2.SwitchLambda
import app.theme.AppColors
import app.theme.LocalAppColors
import app.theme.LocalReduceMotion
import app.theme.Motion
import app.ui.util.composeWith
import com.cyrovia.app.data.model.LocationSelection
import com.cyrovia.app.data.repository.DmPolicy
import com.cyrovia.app.data.repository.AppLogger
import com.cyrovia.app.feature.home.HomeViewModel
import com.cyrovia.app.feature.home.PlayIntentViewModel
import com.cyrovia.app.feature.partner.PartnerViewModel
import app.ui.components.LocalToastState
import app.ui.components.ScreenToast
import components.TabbedPager
import app.navigation3.EventFlows
import app.ui.components.ComposeHelpers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import pickers.LocationPickerSheet
import screens.ScreenContentLambda
import app.format.Dimens
import app.location.RegionNames

/** Pages shown in the home pager: the partner page first, then the matches page. */
val homePages: List<*> = run {
    // The list's size sets the pager's page count and, when it is above one, turns on the page
    // indicator and user swiping; the elements themselves go unchanged to the tabbed header.
    DisplayFormat.TAGS
}

/**
 * Header row with the animated city chip and the map button, which is hidden while the partner page is shown.
 */
fun HomeLocationBar(
    showingPartners: Boolean,
    matchesCity: String,
    partnerCity: String,
    onMatchesCityClick: HomeLocationPickerAction,
    onPartnerCityClick: () -> Unit,
    navigator: NavigationAction,
    composer: Composer,
    changed: Int,
) {
    // Each parameter owns a three-bit slot in the changed mask, starting above bit 0, in
    // declaration order; the composer reports per argument whether it differs from the previous
    // composition.
    val impl = composer
    impl.startRestartGroup(-324183505)
    // An unchanged argument sets the lower bit of its slot (2, 16, 128, 1024, 8192, 65536) and a
    // changed one the next bit up (4, 32, 256, 2048, 16384, 131072); the three values compare by
    // equals, the three callbacks by instance.
    val dirty = changed or (if (impl.changed(showingPartners)) 4 else 2) or (if (impl.changed(matchesCity)) 32 else 16) or
        (if (impl.changed(partnerCity)) 256 else 128) or (if (impl.changedInstance(onMatchesCityClick)) 2048 else 1024) or
        (if (impl.changedInstance(onPartnerCityClick)) 16384 else 8192) or (if (impl.changedInstance(navigator)) 131072 else 65536)
    // The body is skipped only when all six slots read unchanged and bit 0 is clear:
    // 2+16+128+1024+8192+65536 = 74898. A restart passes changed or 1, which sets bit 0 and so
    // always reruns the body.
    if ((0x5b6db and dirty) == 74898 && impl.skipping) {
        impl.skipToGroupEnd()
    } else {
        // Reading the composition local subscribes this bar to it, so toggling reduced motion
        // recomposes it and rebuilds both the crossfade and the map button transitions.
        val reduceMotion = impl.consume(LocalReduceMotion) as Boolean
        impl.startReplaceGroup(-437909382)
        val reduceMotionChanged = impl.changed(reduceMotion)
        var rememberedSpec = impl.rememberedValue()
        // Rebuilt only on first composition or when reduceMotion flips. Both variants crossfade
        // over 200 ms; only the normal one uses Motion.easing, while the reduced one keeps tween's
        // default easing.
        if (reduceMotionChanged || rememberedSpec === Composer.Empty) {
            rememberedSpec = { _: AnimatedContentTransitionScope<Boolean> ->
                if (reduceMotion) fadeIn(tween(200)) togetherWith fadeOut(tween(200))
                else (fadeIn(tween(200, easing = Motion.easing)) togetherWith fadeOut(tween(200, easing = Motion.easing)))
            }
            impl.updateRememberedValue(rememberedSpec)
        }
        @Suppress("UNCHECKED_CAST")
        val transitionSpec = rememberedSpec as AnimatedContentTransitionScope<Boolean>.() -> ContentTransform
        impl.endReplaceGroup()
        val chipTarget: Boolean = showingPartners
        val mapButtonVisible = !showingPartners
        // Under reduced motion the map button only fades; otherwise it fades while growing
        // sideways. enter and exit are built again on every pass through this branch rather than
        // remembered.
        val enter: EnterTransition
        if (reduceMotion) {
            val easing = Motion.easing
            enter = fadeIn(tween(200, 0, easing))
        } else {
            val easing = Motion.easing
            val fade = fadeIn(tween(200, 0, easing))
            var sizeSpec: FiniteAnimationSpec<IntSize> = tween(200, 0, easing)
            val end = Alignment.End
            val start = Alignment.Start
            if ((0xc and 1) != 0) {
                sizeSpec = spring(0.0f, 400.0f, IntSize.VisibilityThreshold)
            }
            val expandFrom = if ((0xc and 2) != 0) {
                end
            } else {
                start
            }
            // With expandFrom resolving to start, the button grows from zero width at its full
            // height, anchored at CenterStart, so only its width animates.
            enter = fade.plus(expandIn(sizeSpec, if (expandFrom == start) Alignment.CenterStart
                else if (expandFrom == end) Alignment.CenterEnd else Alignment.Center) { IntSize(0, it.height) })
        }
        val exit: ExitTransition
        if (reduceMotion) {
            val easing = Motion.easing
            exit = fadeOut(tween(200, 0, easing))
        } else {
            val easing = Motion.easing
            val fade = fadeOut(tween(200, 0, easing))
            var sizeSpec: FiniteAnimationSpec<IntSize> = tween(200, 0, easing)
            val end = Alignment.End
            val start = Alignment.Start
            if ((0xc and 1) != 0) {
                sizeSpec = spring(0.0f, 400.0f, IntSize.VisibilityThreshold)
            }
            val shrinkTowards = if ((0xc and 2) != 0) {
                end
            } else {
                start
            }
            // The mirror of the enter: the button shrinks to zero width at full height toward
            // CenterStart while fading out.
            exit = fade.plus(shrinkOut(sizeSpec, if (shrinkTowards == start) Alignment.CenterStart
                else if (shrinkTowards == end) Alignment.CenterEnd else Alignment.Center) { IntSize(0, it.height) })
        }
        composeWith(impl) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Keyed on the page flag, so a page switch swaps the chip's content with the
                // remembered crossfade; CenterEnd keeps the chip right-aligned while two labels of
                // different widths swap.
                AnimatedContent(chipTarget, transitionSpec = transitionSpec, contentAlignment = Alignment.CenterEnd, label = "homeCityChip") { partners ->
                    // The chip shows and opens the partner page's city on the partner page, and the
                    // matches' city otherwise.
                    TextButton(onClick = if (partners) onPartnerCityClick else onMatchesCityClick) {
                        Icon(Icons.Outlined.LocationOn, contentDescription = null)
                        Text(if (partners) partnerCity else matchesCity)
                    }
                }
                // Shown only while the matches page is current; the enter and exit chosen above
                // run on each page switch.
                AnimatedVisibility(mapButtonVisible, enter = enter, exit = exit, label = "homeMapButton") {
                    IconButton(onClick = { navigator() }) {
                        Icon(Icons.Outlined.Place, contentDescription = "\u5730\u56fe")
                    }
                }
            }
        }
    }
    // When a state read in this scope changes, the runtime calls the function again with the same
    // arguments and changed or 1, which rules out the skip above.
    impl.endRestartGroup()?.updateScope { c, _ ->
        HomeLocationBar(showingPartners, matchesCity, partnerCity, onMatchesCityClick, onPartnerCityClick, navigator, c, changed or 1)
    }
}

/**
 * Home screen: the matches/partner pager with its header, plus the location, filter, play intent and partner sheets.
 */
fun HomeScreen(
    navController: NavActionHandler,
    navigator: NavigationAction,
    partnerNavigator: NavigationAction,
    onOpenTarget: (Any?, Any?, Any?, Any?) -> Unit,
    onOpenPerson: (String) -> Unit,
    onMessagePerson: (String) -> Unit,
    onEventAction: () -> Unit,
    homeViewModel: HomeViewModel,
    playIntentViewModel: PlayIntentViewModel,
    partnerViewModel: PartnerViewModel,
    composer: Composer,
    changed: Int,
) {
    // Slots in the changed mask follow parameter order: the seven callbacks first, then the three
    // view models.
    val impl = composer
    impl.startRestartGroup(-825004297)
    var homeModel: HomeViewModel
    var playIntentModel: PlayIntentViewModel
    var partnerModel: PartnerViewModel
    // The three model slots are ORed in as unchanged (0x12400000), so only the seven callbacks,
    // compared by instance, can force a rerun; 306783378 is the unchanged pattern for all ten
    // slots with bit 0 clear, and the composer must also be skipping.
    if (((changed or (if (impl.changedInstance(navController)) 4 else 2) or (if (impl.changedInstance(navigator)) 32 else 16) or
            (if (impl.changedInstance(partnerNavigator)) 256 else 128) or (if (impl.changedInstance(onOpenTarget)) 2048 else 1024) or
            (if (impl.changedInstance(onOpenPerson)) 16384 else 8192) or (if (impl.changedInstance(onMessagePerson)) 131072 else 65536) or
            (if (impl.changedInstance(onEventAction)) 1048576 else 524288) or 0x12400000) and 0x5b6db6db) == 306783378 && impl.skipping
    ) {
        impl.skipToGroupEnd()
        // Even on a skip the passed models are kept, so the restart lambda at the end re-invokes
        // with the same instances.
        homeModel = homeViewModel
        playIntentModel = playIntentViewModel
        partnerModel = partnerViewModel
    } else {
        impl.startDefaults()
        homeModel = homeViewModel
        playIntentModel = playIntentViewModel
        partnerModel = partnerViewModel
        // Bit 0 of changed means the defaults were already resolved. The passed models are reused
        // only when that bit is set and the defaults are still valid. Otherwise all three are
        // obtained again from the current ViewModelStoreOwner (composing without one throws
        // there, before any state is collected).
        if ((changed and 1) != 0 && !impl.defaultsInvalid) {
            impl.skipToGroupEnd()
        } else {
            composeWith(impl) {
                // hiltViewModel scopes each model to the current ViewModelStoreOwner, so repeated
                // calls return the same instances for as long as that owner lives.
                homeModel = hiltViewModel<HomeViewModel>()
                playIntentModel = hiltViewModel<PlayIntentViewModel>()
                partnerModel = hiltViewModel<PartnerViewModel>()
            }
        }
        impl.endDefaults()
        // These lateinit locals are assigned inside the composeWith blocks below and read after
        // them; reading one whose block has not run throws UninitializedPropertyAccessException.
        lateinit var homeUiState: State<HomeUiState>
        lateinit var playIntentUiState: State<PlayIntentUiState>
        lateinit var partnerUiState: State<PartnerUiState>
        lateinit var scope: CoroutineScope
        composeWith(impl) {
            // collectAsState subscribes this composition to each model's flow, so every new
            // emission recomposes the screen with the latest value.
            homeUiState = homeModel.uiState.collectAsState()
            playIntentUiState = playIntentModel.uiState.collectAsState()
            partnerUiState = partnerModel.uiState.collectAsState()
            // Callbacks launched from this screen share one scope.
            scope = rememberCoroutineScope()
        }
        // The context is captured by the initial permission check for checkSelfPermission.
        val context = impl.consume(LocalContext) as Context
        // Messages from the home model, the partner model and the permission refusal all go
        // through this one toast host.
        val messageHost = ScreenToast(impl.consume(LocalToastState))
        // Composer.Empty marks a slot never remembered before; each remember block below compares
        // against it to build its value on first composition.
        val empty = Composer.Empty
        val reduceMotion = impl.consume(LocalReduceMotion) as Boolean
        impl.startReplaceGroup(-790729844)
        var rememberedPermissions = impl.rememberedValue()
        // Not keyed on anything, so one array instance is kept for the screen's lifetime and
        // shared by the launcher, the initial check and the rationale dialog.
        if (rememberedPermissions === empty) {
            rememberedPermissions = arrayOf("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION")
            impl.updateRememberedValue(rememberedPermissions)
        }
        @Suppress("UNCHECKED_CAST")
        val locationPermissions = rememberedPermissions as Array<String>
        impl.endReplaceGroup()
        lateinit var showLocationRationale: MutableState<Boolean>
        lateinit var permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>
        composeWith(impl) {
            @Suppress("UNCHECKED_CAST")
            showLocationRationale = rememberSaveable(init = FalseStateFactory) as MutableState<Boolean>
            // Location granted: refresh the GPS fix; refused: say so.
            permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
                if (result.values.any { it }) homeModel.refreshGpsAndReverseGeocode()
                else scope.launch { messageHost.show("\u672a\u83b7\u5f97\u5b9a\u4f4d\u6743\u9650") }
            }
            // Keyed on Unit, this permission check runs once when the screen enters composition, not
            // on every recomposition: the first start asks for location once, after the rationale.
            LaunchedEffect(Unit) {
                if (homeModel.shouldRequestInitialLocationPermission()) {
                    // Marked before anything else, so the prompt is not offered again even when
                    // the check below finds the permission already granted.
                    homeModel.markInitialLocationPermissionPrompted()
                    // 0 is PackageManager.PERMISSION_GRANTED; if either fine or coarse is already
                    // held, the rationale is skipped and the fix is refreshed directly.
                    if (locationPermissions.any { ContextCompat.checkSelfPermission(context, it) == 0 }) {
                        homeModel.refreshGpsAndReverseGeocode()
                    } else {
                        showLocationRationale.value = true
                    }
                }
            }
        }
        // locationLabel stays null while there is no myLocation; because it is matched against the
        // loaded region list, it can also change when only that list changes.
        val locationState = homeUiState.value
        val locationLabel = locationState.myLocation?.let { AppLogger.findMatchingRegion(it, locationState.locationRegions) }
        // defaultLocation is true while the matches have no explicit filter location.
        val defaultLocation = homeUiState.value.filterLocation == null
        val filterState = homeUiState.value
        // The same matching applied to the filter location gives the label that the partner page
        // follows.
        val filterLabel = filterState.filterLocation?.let { AppLogger.findMatchingRegion(it, filterState.locationRegions) }
        val playIntentValue: State<PlayIntentUiState> = playIntentUiState
        composeWith(impl) {
            // Reruns whenever the resolved location label changes, for example after a different
            // region list arrives: the play intent week and the partner page follow my city.
            LaunchedEffect(locationLabel) {
                // Without my location there is nothing to load, so the effect ends here; it runs
                // again on the next change of the label key.
                val location = homeUiState.value.myLocation ?: return@LaunchedEffect
                playIntentModel.load(locationLabel, location.city, location.district)
                partnerModel.setMyCity(locationLabel, location.city)
            }
            // Keyed on both the default-location flag and the filter label, so a change to either
            // restarts the sync: the partner page follows the matches' city.
            LaunchedEffect(defaultLocation, filterLabel) {
                partnerModel.followMatchesCity(if (defaultLocation) null else filterLabel, filterState.filterLocation?.city)
            }
            // The screen's messages and the partner page's navigation.
            LaunchedEffect(homeModel, playIntentModel, partnerModel) {
                // coroutineScope keeps the effect suspended while the three collectors run;
                // replacing any one model cancels all three together and restarts them on the new
                // instances.
                coroutineScope {
                    launch { homeModel.messages.collect { messageHost.show(it) } }
                    launch { partnerModel.messages.collect { messageHost.show(it) } }
                    launch { partnerModel.navigation.collect(EventCollector(onOpenTarget, onEventAction, navigator, 6)) }
                }
            }
        }
        val pages = homePages
        lateinit var pagerState: PagerState
        lateinit var matchesListState: LazyListState
        lateinit var partnerListState: LazyListState
        composeWith(impl) {
            // The pager starts on page 0, and its count lambda reads pages.size.
            pagerState = rememberPagerState(0) { pages.size }
            matchesListState = rememberLazyListState()
            partnerListState = rememberLazyListState()
        }
        // Scrolls the pager to a page, without animation under reduced motion.
        val scrollToPage: (Int) -> Unit = { page ->
            scope.launch { if (reduceMotion) pagerState.scrollToPage(page) else pagerState.animateScrollToPage(page) }
        }
        composeWith(impl) {
            // Keyed on both models, so it restarts only when one of them is replaced.
            LaunchedEffect(playIntentModel, partnerModel) { ActionCoroutine(16, null, playIntentModel, partnerModel)(this) }
            @Suppress("UNCHECKED_CAST")
            LaunchedEffect(pagerState.currentPage, block = r_2(pagerState, partnerModel, null, 18) as suspend CoroutineScope.() -> Unit)
            val appEvent = EventFlows.EVENTS.collectAsState()
            // Keyed on the latest value of the app-wide event flow, so each new, unequal event
            // value restarts this effect with scrollToPage available to it.
            LaunchedEffect(appEvent.value) { ActionCoroutine(17, partnerModel, scrollToPage, appEvent)(this) }
        }
        // The chip's city action; the same type with tag 0 is passed to the home location picker
        // further down.
        val onMatchesCityClick = HomeLocationPickerAction(homeModel, 1)
        val loadStatus = homeUiState.value.loadStatus
        val matches = homeUiState.value.matchCards
        val refreshing = homeUiState.value.isRefreshing
        // Only the last two quick filters are offered as chips
        val quickFilters = QuickFilter.entries.filter {
            // Only ordinals 3 and 4 become chips. Any ordinal past 4 throws during composition, so
            // a new QuickFilter entry must be added to this when before it can be shown.
            when (it.ordinal) {
                0, 1, 2 -> false
                3, 4 -> true
                else -> throw NoWhenBranchMatchedException()
            }
        }
        val quickFilterChips = quickFilters.map {
            // Selection is evaluated against the current state snapshot on each composition.
            val quickFilterSelected = homeModel.isQuickFilterSelected(it, homeUiState.value)
            HomeQuickFilterChip(it, quickFilterSelected)
        }
        val detailFilter = homeUiState.value.detailFilter
        // date, type, booking mode and level each count when non-null. For example, a level and a
        // type set give 2.
        val activeFilterCount = listOfNotNull(detailFilter.date, detailFilter.type, detailFilter.bookingMode, detailFilter.level).size
        val activeState = homeUiState.value
        // Broader than activeFilterCount: quick filters and a filter location count here too. A
        // filter location alone gives a count of 0 but filtersActive true.
        val filtersActive = !activeState.quickFilters.isEmpty() || activeState.detailFilter != HomeDetailFilter(null, null, null, null) ||
            activeState.filterLocation != null
        val intentState = playIntentValue.value
        val playIntentStatus: Availability?
        if (!intentState.myMarked) {
            playIntentStatus = null
        } else {
            val active = intentState.tonightMarked
            val slot = intentState.mySlot
            val slotLabel: String?
            if (slot == null) {
                var customSlot = intentState.myTimeText
                if (customSlot == null) {
                    customSlot = PlaySlot.DEFAULT.label
                }
                slotLabel = customSlot
            } else {
                slotLabel = slot.label
            }
            // The summary joins the slot label with tonightRadiusKm; active comes from
            // tonightMarked and isPublic from myIsPublic.
            val summary = slotLabel + " \u00b7 " + intentState.tonightRadiusKm + " \u516c\u91cc\u5185"
            val isPublic = intentState.myIsPublic
            playIntentStatus = Availability(summary, active, isPublic)
        }
        // The weather notice is passed through unchanged to the matches page state.
        val notice = homeUiState.value.weather
        // quickFilterChips is copied into a new ArrayList for the page state.
        val pageState = HomeMatchesPageState(loadStatus, matches, refreshing, ArrayList(quickFilterChips), activeFilterCount, filtersActive, playIntentStatus, notice)
        val openIntentAction = ActionLambda(18, homeModel, playIntentModel)
        val locationAction = ScreenContentLambda(homeModel, context, locationPermissions, homeUiState, showLocationRationale, 13)
        val showFilterSheet = ViewModelActionFunction(0, homeModel, HomeViewModel::class.java, "showFilterSheet", "showFilterSheet()V", 0, 25)
        val clearFilters = ViewModelActionFunction(0, homeModel, HomeViewModel::class.java, "clearFilters", "clearFilters()V", 0, 26)
        val retry = ViewModelActionFunction(0, homeModel, HomeViewModel::class.java, "retry", "retry()V", 0, 27)
        val intentAction = SwitchLambda(9, playIntentModel, playIntentUiState)
        // Remembered per playIntentModel instance, so the same lambda is passed while the model is
        // unchanged; the identical copies further down each sit in their own replace group,
        // keeping their slots apart.
        impl.startReplaceGroup(-790492818)
        val handlerChanged = impl.changed(playIntentModel)
        var rememberedOpen = impl.rememberedValue()
        if (handlerChanged || rememberedOpen === empty) {
            rememberedOpen = { playIntentModel.openSheet() }
            impl.updateRememberedValue(rememberedOpen)
        }
        @Suppress("UNCHECKED_CAST")
        val onOpenPlayIntent = rememberedOpen as () -> Unit
        impl.endReplaceGroup()
        impl.startReplaceGroup(-790491100)
        val scrollChanged = impl.changed(scrollToPage)
        var rememberedPartnerScroll = impl.rememberedValue()
        // Page 0 is the partner page, so this is the matches page's link across to partners.
        if (scrollChanged || rememberedPartnerScroll === empty) {
            rememberedPartnerScroll = { scrollToPage(0) }
            impl.updateRememberedValue(rememberedPartnerScroll)
        }
        @Suppress("UNCHECKED_CAST")
        val onScrollToPartners = rememberedPartnerScroll as () -> Unit
        impl.endReplaceGroup()
        val matchesActions = HomeMatchesActions(openIntentAction, locationAction, showFilterSheet, clearFilters, retry, navigator, navController, intentAction,
            onOpenPlayIntent, onScrollToPartners)
        val intentValue = playIntentValue.value
        val partnerValue = partnerUiState.value
        val intentDates = intentValue.myDates.toList()
        // The intent's own dates take precedence; only when it has none are the partner page's
        // play dates used.
        val dates = if (intentDates.isEmpty()) partnerValue.myPlayDates.map { it.date } else intentDates
        val today = PlayIntentDates.today()
        val upcoming = PlayIntentDates.normalizeDates(dates, today)
        var dateSummary: String
        // Up to three days are listed, each described relative to today; four or more collapse to
        // the first day plus a count, so five dates give the first day's description followed by
        // 5.
        if (upcoming.isEmpty()) {
            dateSummary = ""
        } else if (upcoming.size <= 3) {
            dateSummary = upcoming.joinToString("\u3001", transform = { PlayIntentDates.describeDay(it, today) })
        } else {
            dateSummary = PlayIntentDates.describeDay(upcoming.first(), today) + "\u8d77 " + upcoming.size + " \u5929"
        }
        // No upcoming dates, or descriptions that come out blank, fall back to a fixed text.
        if (dateSummary.isBlank()) {
            dateSummary = "\u65f6\u95f4\u53ef\u5546\u91cf"
        }
        val isPublic = intentValue.myIsPublic
        val visibilityNote = intentValue.myNote.orEmpty()
        // Editing stays disabled while the partner model is toggling public visibility.
        val canEditVisibility = !partnerValue.togglingPublic
        val visibilityState: VisibilityState
        // The visibility card follows myIsPublic; the private variant's text also depends on
        // whether an intent is marked.
        if (isPublic) {
            visibilityState = PublicState(dateSummary, visibilityNote, canEditVisibility)
        } else {
            val hiddenText = if (!intentValue.myMarked) "\u5c1a\u672a\u9009\u62e9\u957f\u671f\u516c\u5f00"
                else "\u9690\u8eab\u4e2d\uff0c\u4ecd\u53ef\u6d4f\u89c8\u548c\u8054\u7cfb\u7403\u53cb"
            visibilityState = PrivateState(hiddenText, visibilityNote, canEditVisibility)
        }
        val refresh = ViewModelActionFunction(0, partnerModel, PartnerViewModel::class.java, "refresh", "refresh()V", 0, 28)
        val setDay = { day: DayFilter -> partnerModel.setDay(day) }
        val openDatePicker = ViewModelActionFunction(0, partnerModel, PartnerViewModel::class.java, "openDatePicker", "openDatePicker()V", 0, 29)
        val openTypePicker = ViewModelActionRef(partnerModel, 0)
        val resetFilters = ViewModelActionRef(partnerModel, 1)
        val loadMore = ViewModelActionRef(partnerModel, 2)
        val partnerClick = PartnerActionHandler(partnerModel, partnerUiState, 0)
        val partnerMessage = PartnerActionHandler(partnerModel, partnerUiState, 1)
        val openDmPolicySheet = ViewModelActionRef(partnerModel, 3)
        impl.startReplaceGroup(-790460019)
        val cardOpenChanged = impl.changed(playIntentModel)
        var rememberedCardOpen = impl.rememberedValue()
        if (cardOpenChanged || rememberedCardOpen === empty) {
            rememberedCardOpen = { playIntentModel.openSheet() }
            impl.updateRememberedValue(rememberedCardOpen)
        }
        @Suppress("UNCHECKED_CAST")
        val onCardOpen = rememberedCardOpen as () -> Unit
        impl.endReplaceGroup()
        val cardPrimaryAction = PartnerActions(partnerModel, 1)
        impl.startReplaceGroup(-790456371)
        val cardEditChanged = impl.changed(playIntentModel)
        var rememberedCardEdit = impl.rememberedValue()
        if (cardEditChanged || rememberedCardEdit === empty) {
            rememberedCardEdit = { playIntentModel.openSheet() }
            impl.updateRememberedValue(rememberedCardEdit)
        }
        @Suppress("UNCHECKED_CAST")
        val onCardEdit = rememberedCardEdit as () -> Unit
        impl.endReplaceGroup()
        val cardSecondaryAction = PartnerActions(partnerModel, 2)
        val cardStateAction = ActionLambda(19, partnerModel, partnerUiState)
        // The hero card's open and edit actions both open the play intent sheet, through two
        // separately remembered lambdas.
        val cardActions = HeroSection(onCardOpen, cardPrimaryAction, onCardEdit, cardSecondaryAction, { cardStateAction() })
        impl.startReplaceGroup(-790448528)
        val matchesScrollChanged = impl.changed(scrollToPage)
        var rememberedMatchesScroll = impl.rememberedValue()
        if (matchesScrollChanged || rememberedMatchesScroll === empty) {
            // Page 1 is the matches page, so this is the partner page's link across to matches.
            rememberedMatchesScroll = { scrollToPage(1) }
            impl.updateRememberedValue(rememberedMatchesScroll)
        }
        @Suppress("UNCHECKED_CAST")
        val onScrollToMatches = rememberedMatchesScroll as () -> Unit
        impl.endReplaceGroup()
        val partnerActions = PartnerPageActions({ refresh() }, setDay, { openDatePicker() }, openTypePicker, resetFilters, loadMore, partnerClick, onOpenPerson,
            partnerMessage, openDmPolicySheet, cardActions, onScrollToMatches)
        val collapsedHeight = Dimens.collapsedHeight
        // Each list's collapse offset moves over collapseRange, the header height minus the
        // collapsed height, and the two lists collapse independently.
        val collapseRange = Dimens.headerHeight - collapsedHeight
        lateinit var matchesOffset: State<Float>
        lateinit var partnerOffset: State<Float>
        composeWith(impl) {
            matchesOffset = ComposeHelpers.collapseOffset(matchesListState, collapseRange, collapsedHeight)
            partnerOffset = ComposeHelpers.collapseOffset(partnerListState, collapseRange, collapsedHeight)
        }
        val filterLocation = homeUiState.value.filterLocation
        var district: String? = null
        var pickerSelection: LocationSelection? = null
        val partnerAreaLabel: String?
        if (filterLocation != null) {
            val districtName = filterLocation.district.takeUnless { it.isBlank() }
            if (districtName == null) {
                val cityName = filterLocation.city.takeUnless { it.isBlank() }
                if (cityName == null) {
                    val provinceName = filterLocation.province.takeUnless { it.isBlank() }
                    if (provinceName == null) {
                        partnerAreaLabel = null
                    } else {
                        partnerAreaLabel = RegionNames.normalizeRegion(provinceName)
                    }
                } else {
                    partnerAreaLabel = RegionNames.normalizeRegion(cityName)
                }
            } else {
                partnerAreaLabel = RegionNames.normalizeRegion(districtName)
            }
        } else {
            partnerAreaLabel = null
        }
        // The header content switches between its two forms on this flag.
        val onFirstPage = pagerState.currentPage == 0
        val background = (impl.consume(LocalAppColors) as AppColors).bg
        val currentPage = pagerState.currentPage
        // A single page gets no indicator state and, below, no user swiping.
        val indicatorState = if (pages.size > 1) pagerState else null
        val tabsModifier = Modifier.fillMaxWidth(1.0f)
        impl.startReplaceGroup(746810011)
        // The header offset is rebuilt when the pager or either collapse offset changes: it reads
        // the collapse offset of the page that is showing.
        val tabKeysChanged = impl.changed(pagerState) or impl.changed(partnerOffset) or impl.changed(matchesOffset)
        var rememberedTabClick = impl.rememberedValue()
        if (tabKeysChanged || rememberedTabClick === empty) {
            rememberedTabClick = HomeUiActionLambda(pagerState, partnerOffset, matchesOffset, 1)
            impl.updateRememberedValue(rememberedTabClick)
        }
        val headerOffset = rememberedTabClick as HomeUiActionLambda
        impl.endReplaceGroup()
        @Suppress("UNCHECKED_CAST")
        val headerContent = PartnerSheetContent(onFirstPage, partnerAreaLabel ?: "", onMatchesCityClick, partnerModel, partnerNavigator,
            partnerUiState as MutableState<PartnerUiState>)
        val pageContent = PartnerPageLambda(partnerModel, partnerActions, visibilityState, partnerListState, pageState, matchesActions, matchesListState,
            partnerUiState as MutableState<*>)
        val multiplePages = pages.size > 1
        composeWith(impl) {
            // The column fills the screen on the theme background, with the tabs placed above the
            // pager.
            Column(Modifier.fillMaxSize().background(background, RectangleShape)) {
                @Suppress("UNCHECKED_CAST")
                TabbedPager.tabbedPager(pages, currentPage, scrollToPage, tabsModifier, indicatorState, headerOffset,
                    { (headerContent as (Any?, Composer, Int) -> Unit).invoke(this, currentComposer, 0) })
                // The pager takes all the height left below the tabs.
                @Suppress("UNCHECKED_CAST")
                HorizontalPager(state = pagerState, modifier = Modifier.fillMaxWidth().weight(1.0f), userScrollEnabled = multiplePages,
                    pageContent = { page -> (pageContent as (Any?, Any?, Composer, Int) -> Unit).invoke(this, page, currentComposer, 0) })
            }
        }
        val pickerForFilter: Int
        // The home location picker serves the filter or another purpose; only the filter purpose
        // preselects the filter location and offers a reset.
        if (readHomeState(homeUiState).locationPickerPurpose == LocationPurpose.Filter) {
            pickerForFilter = 1
        } else {
            pickerForFilter = 0
        }
        var filterSelection = readHomeState(homeUiState).filterLocation
        // A filter selection is kept only for the filter purpose and when it is non-empty;
        // otherwise the picker falls back below.
        if (filterSelection == null || pickerForFilter == 0 || filterSelection.isEmpty()) {
            filterSelection = null
        }
        val pickerVisible = readHomeState(homeUiState).isLocationPickerVisible
        val regions = readHomeState(homeUiState).locationRegions
        // Without a kept filter selection the picker opens on my location.
        val pickerInitial = if (filterSelection == null) readHomeState(homeUiState).myLocation else filterSelection
        val currentLocation = readHomeState(homeUiState).gpsLocationSelection
        // The current location is suggested only when GPS auto-locate is on and no filter
        // selection preselects the picker.
        val suggestedLocation = if (readHomeState(homeUiState).gpsAutoLocate && filterSelection == null) currentLocation else null
        val onLocationPicked = { selection: LocationSelection -> homeModel.confirmLocationPicker(selection) }
        val onPickerReset: ViewModelActionFunction?
        if (pickerForFilter != 0) {
            onPickerReset = ViewModelActionFunction(homeModel, 5)
        } else {
            onPickerReset = null
        }
        composeWith(impl) {
            // Visibility comes from the home state; picking confirms through the home model, and
            // the reset callback is null outside the filter purpose.
            LocationPickerSheet.sheet(regions, pickerInitial, HomeLocationPickerAction(homeModel, 0), onLocationPicked, suggestedLocation, pickerVisible, false,
                null, null, onPickerReset)
            // The dialog stays up while the flag is true; confirming retries through the launcher
            // with the same permission array, and dismissing runs the home model action built just
            // above.
            if (showLocationRationale.value) {
                val onDismissRationale = HomeUiActionLambda(homeModel, showLocationRationale, homeUiState, 2)
                ComposeHelpers.ConfirmDialog(true, "\u5b9a\u4f4d", "\u53bb\u6388\u6743",
                    PermissionRetryAction(permissionLauncher, locationPermissions, showLocationRationale, 0), { onDismissRationale() }, "\u7f51\u7403\u4f34\u4fa3\u9700\u8981\u83b7\u53d6\u5b9a\u4f4d\u6743\u9650\uff0c\u7528\u4e8e\u5728\u7ea6\u7403\u529f\u80fd\u4e2d\u663e\u793a\u7403\u573a\u8ddd\u79bb\u4e0e\u4f4d\u7f6e\u4fe1\u606f\u3002\u4ec5\u5728\u4f60\u4f7f\u7528\u76f8\u5173\u529f\u80fd\u65f6\u83b7\u53d6\u4e00\u6b21\uff0c\u4e0d\u4f1a\u6301\u7eed\u8ffd\u8e2a\u3002")
            }
            // Applying a detail filter goes straight to the home model; the sheet's visibility and
            // initial filter come from the home state.
            FilterSheet(readHomeState(homeUiState).isFilterSheetVisible, readHomeState(homeUiState).detailFilter,
                { filter: HomeDetailFilter -> homeModel.applyDetailFilter(filter) }, { ViewModelActionFunction(homeModel, 6).invoke() })
        }
        impl.startReplaceGroup(-790314426)
        // The play intent sheet is driven by the play intent state alone, plus whether a GPS
        // position exists.
        val intentSheetVisible = playIntentValue.value.showSheet
        val intentSheetState = playIntentValue.value
        // hasSheetTarget stays false while the home state has no gpsLatLng.
        val hasSheetTarget = readHomeState(homeUiState).gpsLatLng != null
        val onDismissSheet = ViewModelActionFunction(playIntentModel, 7)
        val onSelectDates = ModelActionRef(13, playIntentModel)
        val onSelectSlot = ModelActionRef(14, playIntentModel)
        val onEditCustomSlot = ModelActionRef(15, playIntentModel)
        val onSelectRadius = ModelActionRef(16, playIntentModel)
        val onTogglePublic = ModelActionRef(17, playIntentModel)
        val onToggleActive = ModelActionRef(18, playIntentModel)
        val onEditNote = ModelActionRef(19, playIntentModel)
        val onPublishIntent = ActionLambda(14, playIntentModel, homeUiState)
        val onWithdrawIntent = ViewModelActionFunction(playIntentModel, 8)
        impl.startReplaceGroup(-790284450)
        val rationaleChanged = impl.changed(showLocationRationale)
        var rememberedRationale = impl.rememberedValue()
        // onRequestLocation sets the same rationale flag, so asking from the sheet reopens the
        // rationale dialog.
        if (rationaleChanged || rememberedRationale === empty) {
            rememberedRationale = { showLocationRationale.value = true }
            impl.updateRememberedValue(rememberedRationale)
        }
        @Suppress("UNCHECKED_CAST")
        val onRequestLocation = rememberedRationale as () -> Unit
        impl.endReplaceGroup()
        val intentActions = PlayIntentSheetActions(onDismissSheet, onSelectDates, onSelectSlot, onEditCustomSlot, onSelectRadius, onTogglePublic, onToggleActive,
            onEditNote, onPublishIntent, onWithdrawIntent, onRequestLocation, { on: Boolean -> intentAction(on) })
        composeWith(impl) {
            ComposeHelpers.TitledSheet(visible = intentSheetVisible, onDismiss = { onDismissSheet() }) {
                PlayIntentForm(intentSheetState, hasSheetTarget, intentActions)
            }
        }
        impl.endReplaceGroup()
        // One snapshot of the partner state feeds all the sheets below.
        val partnerState = readPartnerState(partnerUiState)
        // The city sheet lists the cities with public players; picking another region opens the
        // region picker.
        val cityActions = PartnerCityPickerActions(ModelActionRef(20, partnerModel), ViewModelActionFunction(partnerModel, 9),
            ViewModelActionFunction(partnerModel, 10))
        val partnerRegions = partnerState.regions
        val partnerFilter = partnerState.region
        val filterRegions = readHomeState(homeUiState).locationRegions
        // Only City and District filters carry a city code; any other region leaves cityId null,
        // and the region picker then opens on my location.
        val cityId = (partnerFilter as? app.partner.City)?.cityCode ?: (partnerFilter as? District)?.cityCode
        if (cityId != null) {
            // The province is the first whose cities contain a matching id; if none matches,
            // pickerSelection stays null.
            val province = filterRegions.firstOrNull { region -> region.cities.any { it.id.trim() == cityId } }
            if (province != null) {
                // This first cannot throw, because the province was found by the same predicate.
                val city = province.cities.first { it.id.trim() == cityId }
                val provinceName = province.name
                val cityName = city.name
                // The district comes only from a District filter. Any other filter type yields an
                // empty district string.
                val regionFilter = partnerFilter as? District
                if (regionFilter != null) {
                    district = regionFilter.district
                }
                val districtName = district ?: ""
                pickerSelection = LocationSelection(provinceName, cityName, districtName)
            }
        }
        val day = partnerState.day
        // Only a date value preselects a date. Any other day filter opens the sheet with null.
        val specificDay = day as? DateValue
        val sloganActions = PlayIntentSloganActions(ModelActionRef(24, partnerModel), PartnerActions(partnerModel, 0),
            ViewModelActionFunction(partnerModel, 14), ViewModelActionFunction(partnerModel, 15))
        val person = partnerState.moreTarget
        composeWith(impl) {
            CitySelector(partnerState.showCityPicker, partnerState.regionSheet, partnerState.regionSheetLoading, partnerFilter, cityActions)
            // The partner region picker opens on the matched selection or my location, and offers
            // no suggested location and no reset.
            LocationPickerSheet.sheet(filterRegions, if (pickerSelection == null) readHomeState(homeUiState).myLocation else pickerSelection,
                ViewModelActionFunction(partnerModel, 11), { selection: LocationSelection -> partnerModel.confirmRegionPicker(selection) }, null,
                partnerState.showRegionPicker, false, null, null, null)
            // Picking a date and dismissing both go to the partner model.
            PartnerDateSheet.sheet(partnerState.showDatePicker, specificDay?.date, { date: String -> partnerModel.pickDate(date) },
                { ViewModelActionFunction(partnerModel, 12).invoke() })
            SinglesOrDoublesPicker(partnerState.showTypePicker, partnerState.type, { type: String -> partnerModel.setType(type) },
                { ViewModelActionFunction(partnerModel, 13).invoke() })
            BaseDecoder.ShowDeclarationDialog(partnerState.slogan, sloganActions)
            // The partner discovery gate over the partner page (home shows for a signed-in session).
            app.partner.partnerDiscoveryGate(true)
            // The person sheet shows while moreTarget is set; its message action runs only when
            // there is a person.
            SectionWithTitle(person != null, person?.nickname, { ActionLambda(15, person, onOpenPerson).invoke() },
                { ActionLambda(16, person, partnerModel).invoke() }, { person?.let { ActionLambda(it, onMessagePerson).invoke() } }, { ViewModelActionFunction(partnerModel, 16).invoke() })
            val policy = partnerState.dmPolicy
            // The direct-message policy sheet is composed only when the state holds a policy; each
            // option is paired with its label.
            if (policy != null) {
                PrivateMessageSelector(partnerState.showDmPolicySheet, policy, partnerState.dmPolicyOptions.map { it to it.label },
                    { selected: DmPolicy -> partnerModel.updateDmPolicy(selected) }, { ViewModelActionFunction(partnerModel, 17).invoke() })
            }
            PlayIntentCard(partnerState.invite, MatchInviteActions({ ViewModelActionFunction(partnerModel, 18).invoke() }, { matchId: String -> partnerModel.selectInviteMatch(matchId) },
                { note: String -> partnerModel.setInviteNote(note) }, { ViewModelActionFunction(partnerModel, 19).invoke() }, { ViewModelActionFunction(partnerModel, 20).invoke() },
                { ViewModelActionFunction(partnerModel, 21).invoke() }, { ViewModelActionFunction(partnerModel, 22).invoke() }, { ViewModelActionFunction(partnerModel, 23).invoke() },
                { ViewModelActionFunction(partnerModel, 24).invoke() }))
        }
    }
    // On restart the resolved models are passed back with changed or 1, so the defaults step
    // reuses them, unless the defaults are invalid, instead of asking Hilt again.
    impl.endRestartGroup()?.updateScope { c, _ ->
        HomeScreen(navController, navigator, partnerNavigator, onOpenTarget, onOpenPerson, onMessagePerson, onEventAction,
            homeModel, playIntentModel, partnerModel, c, changed or 1)
    }
}

/**
 * Returns the current value; called during composition, each call registers a read of the State,
 * so the caller recomposes when it changes.
 */
fun readHomeState(state: State<HomeUiState>): HomeUiState {
    return state.value
}

/**
 * Works the same way as readHomeState, for the partner state.
 */
fun readPartnerState(state: State<PartnerUiState>): PartnerUiState {
    return state.value
}
