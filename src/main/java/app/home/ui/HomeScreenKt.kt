package app.home.ui

import actions.ChipContent
import actions.EffectBlock
import android.content.Context
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.ui.platform.LocalContext
import animspec.FiniteSpec
import animspec.Specs
import animspec.Thresholds
import animspec.Tween
import app.partner.PartnerCardActions
import app.partner.PartnerDateSheet
import app.partner.PartnerDates
import app.partner.PartnerFilters
import app.partner.PartnerInviteActions
import app.partner.PartnerPageActions
import app.partner.PartnerSheets
import app.partner.PartnerUiState
import app.partner.PrivateState
import app.partner.PublicState
import app.partner.RegionFilter
import app.partner.SpecificDay
import app.partner.TypePickerActions
import app.partner.VisibilityState
import app.theme.AppLocals
import appui.HomeTabs
import callbacks.ResultCallback
import com.huawei.hms.locationSdk.x1_2
import com.cyrovia.app.data.model.LocationSelection
import com.cyrovia.app.data.repository.BooleanLambda
import com.cyrovia.app.data.repository.LocationLabels
import com.cyrovia.app.data.repository.ScopedAction
import com.cyrovia.app.data.repository.ViewModelHelpers
import com.cyrovia.app.feature.home.HomeViewModel
import com.cyrovia.app.feature.home.PlayIntentViewModel
import com.cyrovia.app.feature.partner.PartnerViewModel
import components.MessageHost
import components.MessageLocals
import components.TabbedPager
import events.AppEvent
import events.AppEvents
import extras.EmptyExtras
import extras.Extras
import flows.FlowStates
import formatting.DateLabelLambda
import handlers.EffectLambda
import handlers.RestartLambda
import app.ui.components.ComposeHelpers
import homeactions.BoundAction
import homeactions.StateToggle
import homeactions.ViewModelCall
import homeactions.ViewModelCallWithArg
import intents.IntentAction
import lambdas.ComposableLambdas
import layout.Arrangements
import app.dispatch.ColumnLayout
import layout.MessageBuilder
import layout.RowLayout
import lists.ListStates
import location.LocationLambda
import navhost.AppNavController
import navigation.Navigator
import node.NodeSetters
import nodehash.NodeHashes
import owners.OwnerLocals
import packing.Packing
import pager.PageCountLambda
import pager.Pagers
import pagerui.PagerLayout
import partnerpage.PartnerPageContent
import pickers.LocationPickerSheet
import requests.RequestActions
import runtime.ComposeRuntime
import runtime.Composer
import runtime.ComposerConstants
import runtime.ComposerImpl
import runtime.ObservableState
import runtime.ReadableState
import runtime.ScopeHolder
import saveable.SaveableState
import scrolling.ScrollEffect
import shapes.Shapes
import sync.SyncEffect
import app.theme.AppColors
import tokens.Dimens
import app.theme.MotionTokens
import transitions.Enter
import transitions.Exit
import transitions.SizeLambda
import transitions.Transitions
import uicore.Alignments
import uicore.EmptyModifier
import uicore.ModifierFactory
import units.IntOffsetBox
import widgets.CityNames
import widgets.ContentSwitcher
import widgets.InviteSheets
import widgets.RegionFilters
import widgets.RequestSheets
import widgets.ViewModelFactories

/** Pages shown in the home pager. */
val homePages: List<*> = run {
    // The page list is read once, when this property is first initialised.
    val tabLabels = HomeTabs.labels
    HomeTabs.pages
}

/**
 * Header row with the animated city chip and the map button, which is hidden while the partner page is shown.
 */
fun HomeLocationBar(
    showingPartners: Boolean,
    matchesCity: String,
    partnerCity: String,
    onMatchesCityClick: HomeModelAction,
    onPartnerCityClick: ViewModelCall,
    navigator: Navigator,
    composer: Composer,
    changed: Int,
) {
    // Header row: the city chip switches between matchesCity and partnerCity, and the map button
    // shows only while the matches page is active.
    val impl = composer as ComposerImpl
    impl.startRestartGroup(-324183505)
    val dirty = changed or (if (impl.changed(showingPartners)) 4 else 2) or (if (impl.changed(matchesCity)) 32 else 16) or
        (if (impl.changed(partnerCity)) 256 else 128) or (if (impl.changedInstance(onMatchesCityClick)) 2048 else 1024) or
        (if (impl.changedInstance(onPartnerCityClick)) 16384 else 8192) or (if (impl.changedInstance(navigator)) 131072 else 65536)
    // Each parameter has a three-bit slot in dirty: the lower flag (2, 16, 128, 1024, 8192, 65536)
    // means unchanged and the doubled flag means changed. 74898 is the sum of all six unchanged
    // flags, so the body is skipped only when no argument changed and the composer allows
    // skipping.
    if ((0x5b6db and dirty) == 74898 && impl.canSkip()) {
        impl.skipToGroupEnd()
    } else {
        val reduceMotion = impl.consume(AppLocals.reduceMotion) as Boolean
        val verticalAlignment = Alignments.centerVertically
        val rowPolicy = RowLayout.rowMeasurePolicy(Arrangements.start, verticalAlignment, impl, 48)
        val keyHash = impl.compoundKeyHash
        val locals = impl.currentLocals()
        val rowModifier = ModifierFactory.materialize(EmptyModifier.INSTANCE, impl)
        val factory = NodeSetters.constructorRef
        impl.startReusableNode()
        if (impl.inserting) {
            impl.createNode(factory)
        } else {
            impl.useNode()
        }
        ComposeRuntime.update(rowPolicy, NodeSetters.measurePolicySetter, impl)
        ComposeRuntime.update(locals, NodeSetters.localsSetter, impl)
        val keyHashSetter = NodeSetters.keyHashSetter
        // The key hash is written on insert, or when the remembered hash differs from the current
        // one.
        if (impl.inserting || impl.rememberedValue() != keyHash) {
            NodeHashes.setCompositeKeyHash(keyHash, impl, keyHash, keyHashSetter)
        }
        ComposeRuntime.update(rowModifier, NodeSetters.modifierSetter, impl)
        val chipTarget: Boolean = showingPartners
        impl.startReplaceGroup(-437909382)
        val reduceMotionChanged = impl.changed(reduceMotion)
        var rememberedSpec = impl.rememberedValue()
        // The transition spec is rebuilt only when reduceMotion changes or on first composition,
        // so the same instance is reused across other recompositions.
        if (reduceMotionChanged || rememberedSpec === ComposerConstants.empty) {
            rememberedSpec = BooleanLambda(reduceMotion, 18)
            impl.updateRememberedValue(rememberedSpec)
        }
        val transitionSpec = rememberedSpec as Function1<*, *>
        impl.endGroup(false)
        ContentSwitcher.animatedContent(chipTarget, null, transitionSpec, Alignments.centerEnd, "homeCityChip", null,
            ComposableLambdas.rememberLambda(-142421144, ChipContent(partnerCity, matchesCity, onPartnerCityClick, onMatchesCityClick, 6), impl), impl,
            0x186c00 or (dirty and 0xe), 34)
        val mapButtonVisible = !showingPartners
        val enter: Enter
        // With reduced motion the map button only fades in. Otherwise it also expands in size.
        if (reduceMotion) {
            val easing = MotionTokens.easing
            enter = Transitions.fadeIn(Tween(200, 0, easing), 2)
        } else {
            val easing = MotionTokens.easing
            val fade = Transitions.fadeIn(Tween(200, 0, easing), 2)
            var sizeSpec: FiniteSpec = Tween(200, 0, easing)
            val end = Alignments.end
            val start = Alignments.start
            // 0xc has neither bit 0 nor bit 1 set, so the size animation keeps the 200 ms tween
            // and the button grows from centerStart.
            if ((0xc and 1) != 0) {
                val threshold = Thresholds.offset
                val packed = Packing.packInts(1, 1)
                sizeSpec = Specs.spring(0.0f, 400.0f, IntOffsetBox(packed), 1)
            }
            val expandFrom = if ((0xc and 2) != 0) {
                end
            } else {
                start
            }
            enter = fade.plus(Transitions.expandIn(if (expandFrom == start) Alignments.centerStart
                else if (expandFrom == end) Alignments.centerEnd else Alignments.center, sizeSpec, SizeLambda(1, 13)))
        }
        val exit: Exit
        // Mirrors the enter transition: a fade only under reduced motion, otherwise a fade plus a
        // shrink towards centerStart.
        if (reduceMotion) {
            val easing = MotionTokens.easing
            exit = Transitions.fadeOut(Tween(200, 0, easing), 2)
        } else {
            val easing = MotionTokens.easing
            val fade = Transitions.fadeOut(Tween(200, 0, easing), 2)
            var sizeSpec: FiniteSpec = Tween(200, 0, easing)
            val end = Alignments.end
            val start = Alignments.start
            if ((0xc and 1) != 0) {
                val threshold = Thresholds.offset
                val packed = Packing.packInts(1, 1)
                sizeSpec = Specs.spring(0.0f, 400.0f, IntOffsetBox(packed), 1)
            }
            val shrinkTowards = if ((0xc and 2) != 0) {
                end
            } else {
                start
            }
            exit = fade.plus(Transitions.shrinkOut(if (shrinkTowards == start) Alignments.centerStart
                else if (shrinkTowards == end) Alignments.centerEnd else Alignments.center, sizeSpec, SizeLambda(1, 15)))
        }
        androidx.compose.animation.a_2.c(mapButtonVisible, null, enter, exit, "homeMapButton",
            ComposableLambdas.rememberLambda(878379379, MapButtonContent(0, navigator), impl), impl, 1769478)
        impl.endGroup(true)
    }
    // A null scope means nothing in this group can be recomposed on its own. Otherwise the block
    // re-invokes with the same arguments and the caller's original changed flags.
    val restartScope = impl.endRestartGroup()
    if (restartScope != null) {
        restartScope.updateBlock = RestartLambda(showingPartners, matchesCity, partnerCity, onMatchesCityClick, onPartnerCityClick, navigator, changed, 4)
    }
}

/**
 * Home screen: the matches/partner pager with its header, plus the location, filter, play intent and partner sheets.
 */
fun HomeScreen(
    navController: AppNavController,
    navigator: Navigator,
    partnerNavigator: Navigator,
    onOpenTarget: (Any?, Any?, Any?) -> Unit,
    onOpenPerson: (Any?) -> Unit,
    onMessagePerson: (Any?) -> Unit,
    onEventAction: () -> Unit,
    homeViewModel: HomeViewModel,
    playIntentViewModel: PlayIntentViewModel,
    partnerViewModel: PartnerViewModel,
    composer: Composer,
    changed: Int,
) {
    val impl = composer as ComposerImpl
    impl.startRestartGroup(-825004297)
    val homeModel: HomeViewModel
    val playIntentModel: PlayIntentViewModel
    val partnerModel: PartnerViewModel
    // The three ViewModel slots are always OR'd in as unchanged (0x12400000), so only the seven
    // navigation and callback arguments can block skipping. 306783378 is the pattern where all ten
    // slots read unchanged.
    if (((changed or (if (impl.changedInstance(navController)) 4 else 2) or (if (impl.changedInstance(navigator)) 32 else 16) or
            (if (impl.changedInstance(partnerNavigator)) 256 else 128) or (if (impl.changedInstance(onOpenTarget)) 2048 else 1024) or
            (if (impl.changedInstance(onOpenPerson)) 16384 else 8192) or (if (impl.changedInstance(onMessagePerson)) 131072 else 65536) or
            (if (impl.changedInstance(onEventAction)) 1048576 else 524288) or 0x12400000) and 0x5b6db6db) == 306783378 && impl.canSkip()
    ) {
        impl.skipToGroupEnd()
        homeModel = homeViewModel
        playIntentModel = playIntentViewModel
        partnerModel = partnerViewModel
    } else {
        impl.startDefaults()
        // Bit 0 of changed means the defaults were already resolved. The passed models are reused
        // only when that bit is set and the defaults are still valid. Otherwise all three are
        // obtained again below.
        if ((changed and 1) != 0 && !impl.defaultsInvalid()) {
            impl.skipToGroupEnd()
            homeModel = homeViewModel
            playIntentModel = playIntentViewModel
            partnerModel = partnerViewModel
        } else {
            impl.startReplaceableGroup(1890788296)
            val homeOwner = OwnerLocals.currentOwner(impl)
            // Composing without a ViewModelStoreOwner throws here, before any state is collected.
            if (homeOwner == null) {
                throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
            }
            val homeFactory = ViewModelFactories.defaultFactory(homeOwner, impl)
            impl.startReplaceableGroup(1729797275)
            // Owners that are androidx.lifecycle.j supply their own default creation extras. Any
            // other owner gets EmptyExtras.
            val homeExtras: Extras = if (homeOwner is androidx.lifecycle.j)
                homeOwner.getDefaultViewModelCreationExtras() else EmptyExtras.INSTANCE
            val homeCreated = ViewModelHelpers.obtain(HomeViewModel::class.java, homeOwner, null, homeFactory, homeExtras, impl)
            impl.endGroup(false)
            impl.endGroup(false)
            homeModel = homeCreated as HomeViewModel
            impl.startReplaceableGroup(1890788296)
            val playIntentOwner = OwnerLocals.currentOwner(impl)
            if (playIntentOwner == null) {
                throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
            }
            val playIntentFactory = ViewModelFactories.defaultFactory(playIntentOwner, impl)
            impl.startReplaceableGroup(1729797275)
            val playIntentExtras: Extras = if (playIntentOwner is androidx.lifecycle.j)
                playIntentOwner.getDefaultViewModelCreationExtras() else EmptyExtras.INSTANCE
            val playIntentCreated = ViewModelHelpers.obtain(PlayIntentViewModel::class.java, playIntentOwner, null, playIntentFactory, playIntentExtras, impl)
            impl.endGroup(false)
            impl.endGroup(false)
            playIntentModel = playIntentCreated as PlayIntentViewModel
            impl.startReplaceableGroup(1890788296)
            val partnerOwner = OwnerLocals.currentOwner(impl)
            if (partnerOwner == null) {
                throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
            }
            val partnerFactory = ViewModelFactories.defaultFactory(partnerOwner, impl)
            impl.startReplaceableGroup(1729797275)
            val partnerExtras: Extras = if (partnerOwner is androidx.lifecycle.j)
                partnerOwner.getDefaultViewModelCreationExtras() else EmptyExtras.INSTANCE
            val partnerCreated = ViewModelHelpers.obtain(PartnerViewModel::class.java, partnerOwner, null, partnerFactory, partnerExtras, impl)
            impl.endGroup(false)
            impl.endGroup(false)
            partnerModel = partnerCreated as PartnerViewModel
        }
        impl.endDefaults()
        val homeUiState = FlowStates.collectAsState(homeModel.uiState, impl)
        val playIntentUiState = FlowStates.collectAsState(playIntentModel.uiState, impl)
        val partnerUiState = FlowStates.collectAsState(partnerModel.uiState, impl)
        val context = impl.consume(LocalContext) as Context
        val messageHost = impl.consume(MessageLocals.LocalMessageHost) as MessageHost
        val rememberedScope = impl.rememberedValue()
        val empty = ComposerConstants.empty
        // Reuses the remembered scope holder when present, so callbacks launched from this screen
        // share one scope.
        val scope = ((if (rememberedScope === empty) x1_2.r(ComposeRuntime.compositionCoroutineScope(impl), impl) else rememberedScope) as ScopeHolder).scope
        val reduceMotion = impl.consume(AppLocals.reduceMotion) as Boolean
        impl.startReplaceGroup(-790729844)
        var rememberedPermissions = impl.rememberedValue()
        if (rememberedPermissions === empty) {
            // The permission array is created once, so the launcher, effects and dialog all
            // receive the same instance.
            rememberedPermissions = arrayOf("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION")
            impl.updateRememberedValue(rememberedPermissions)
        }
        val locationPermissions = rememberedPermissions as Array<String>
        impl.endGroup(false)
        // The rationale flag starts false and is kept by rememberSaveable across recreation.
        val showLocationRationale = SaveableState.rememberSaveable(arrayOf<Any?>(), null, FalseStateFactory.INSTANCE, impl, 3080, 6) as ObservableState
        val permissionLauncher = ComposeHelpers.rememberLauncher(androidx.fragment.app.z0_2(false, 1), ResultCallback(homeModel, scope, messageHost, 15), impl, 8)
        val permissionEffect = EffectBlock(context, locationPermissions, homeModel, showLocationRationale, null, 11)
        // Keyed on Unit, this permission check runs once when the screen enters composition, not
        // on every recomposition.
        ComposeRuntime.launchedEffect(Unit, permissionEffect, impl)
        val locationState = homeUiState.value as HomeUiState
        val locationLabel = LocationLabels.label(locationState.location, locationState.regions)
        // Reruns whenever the resolved location label changes, for example after a different
        // region list arrives.
        ComposeRuntime.launchedEffect(locationLabel, EffectBlock(locationLabel, playIntentModel, partnerModel, homeUiState, null, 12), impl)
        val defaultLocation = (homeUiState.value as HomeUiState).isDefaultLocation()
        val filterState = homeUiState.value as HomeUiState
        val filterLabel = LocationLabels.label(filterState.filterLocation, filterState.regions)
        // Keyed on both the default-location flag and the filter label, so a change to either
        // restarts the sync.
        ComposeRuntime.launchedEffect(defaultLocation, filterLabel, SyncEffect(defaultLocation, partnerModel, filterLabel, homeUiState, null, 2), impl)
        ComposeRuntime.launchedEffect(homeModel, playIntentModel, partnerModel,
            HomeEventCollector(homeModel, scope, messageHost, playIntentModel, partnerModel, onOpenTarget, onEventAction, navigator, null), impl)
        val reloadKey = (playIntentUiState.value as PlayIntentUiState).reloadKey
        val reloadEffect = EffectBlock(playIntentModel, scope, playIntentUiState, messageHost, null, 13)
        val playIntentValue: ReadableState = playIntentUiState
        ComposeRuntime.launchedEffect(reloadKey, reloadEffect, impl)
        // Restarts on each new location event and whenever picker visibility flips.
        ComposeRuntime.launchedEffect((homeUiState.value as HomeUiState).locationEvent, (homeUiState.value as HomeUiState).locationPickerVisible,
            EffectBlock(homeModel, scope, homeUiState, messageHost, null, 10), impl)
        val pages = homePages
        // The pager starts on page 0, and its page count comes from homePages.
        val pagerState = Pagers.rememberPageState(0, PageCountLambda(pages, 6), impl, 6, 2)
        val matchesListState = ListStates.rememberListState(0, impl, 3)
        val partnerListState = ListStates.rememberListState(0, impl, 3)
        val scrollToPage = ScopedAction(scope, reduceMotion, pagerState, 5)
        ComposeRuntime.launchedEffect(playIntentModel, partnerModel, EffectLambda(playIntentModel, partnerModel, null, 16), impl)
        // Keyed on the current page, so this reruns on every page change.
        ComposeRuntime.launchedEffect(pagerState.currentPage(), androidx.lifecycle.r_2(pagerState, partnerModel, null, 18), impl)
        val appEvent = FlowStates.collectAsState(AppEvents.flow, impl)
        // Restarts for each new value of the app event flow.
        ComposeRuntime.launchedEffect(appEvent.value as AppEvent, EffectLambda(partnerModel, scrollToPage, appEvent, null, 17), impl)
        impl.startReplaceGroup(-790573190)
        val scrollKeysChanged = impl.changed(pagerState) or impl.changed(partnerListState) or impl.changed(matchesListState) or impl.changed(reduceMotion)
        var rememberedScroll = impl.rememberedValue()
        // Rebuilt when the pager, either list state or reduceMotion changes, so the scroll effect
        // never holds a stale list state.
        if (scrollKeysChanged || rememberedScroll === empty) {
            rememberedScroll = ScrollEffect(pagerState, partnerListState, matchesListState, reduceMotion, null, 8)
            impl.updateRememberedValue(rememberedScroll)
        }
        val pageScrollEffect = rememberedScroll as Function2<*, *, *>
        impl.endGroup(false)
        ComposeRuntime.launchedEffect(pagerState, pageScrollEffect, impl)
        val onMatchesCityClick = HomeModelAction(homeModel, 1)
        val playIntentHandler = ResultCallback(homeModel, playIntentModel, playIntentValue, 16)
        val loadStatus = (homeUiState.value as HomeUiState).loadStatus
        val matches = (homeUiState.value as HomeUiState).matches
        val refreshing = (homeUiState.value as HomeUiState).isRefreshing
        // Only the last two quick filters are offered as chips
        val quickFilters = HomeQuickFilter.all.filter {
            // Only ordinals 3 and 4 become chips. Any ordinal past 4 throws during composition, so
            // a new HomeQuickFilter entry must be added to this when before it can be shown.
            when (it.ordinal) {
                0, 1, 2 -> false
                3, 4 -> true
                else -> throw androidx.fragment.app.d0_2(8)
            }
        }
        val quickFilterChips = quickFilters.map {
            val quickFilterSelected = homeModel.isQuickFilterSelected(it, homeUiState.value as HomeUiState)
            HomeQuickFilterChip(it, quickFilterSelected)
        }
        val detailFilter = (homeUiState.value as HomeUiState).detailFilter
        val defaultCity = CityNames.defaultCity()
        val filterCity = detailFilter.city
        // The city counts only when it is set and is not the default city. level, time and kind
        // each count when non-null. For example, the default city with level and kind set gives 2.
        val activeFilterCount = listOfNotNull(if (filterCity == null || filterCity == defaultCity) null else filterCity,
            detailFilter.level, detailFilter.time, detailFilter.kind).size
        val activeState = homeUiState.value as HomeUiState
        // This is broader than activeFilterCount. Selected quick filters or a non-default location
        // also mark the filters as active, even when the count is 0.
        val filtersActive = !activeState.selectedQuickFilters.isEmpty() || activeState.detailFilter != HomeDetailFilter(null, null, null, null) ||
            !activeState.isDefaultLocation()
        val intentState = playIntentValue.value as PlayIntentUiState
        val playIntentStatus: PlayIntentStatus?
        if (intentState.intent == null) {
            playIntentStatus = null
        } else {
            val active = intentState.isActive
            val slot = intentState.slot
            val slotLabel: String?
            if (slot == null) {
                var customSlot = intentState.customSlot
                if (customSlot == null) {
                    customSlot = PlaySlot.fallback.label
                }
                slotLabel = customSlot
            } else {
                slotLabel = slot.label
            }
            val slotOptions = PlayIntentDefaults.slots
            // The summary combines slotLabel with radiusKm.
            val summary = x1_2.i(slotLabel, " \u00b7 ", io.ktor.client.request.a_2.i(intentState.radiusKm, " \u516c\u91cc\u5185"))
            val isPublic = intentState.isPublic
            playIntentStatus = PlayIntentStatus(summary, active, isPublic)
        }
        val notice = (homeUiState.value as HomeUiState).notice
        val pageState = HomeMatchesPageState(loadStatus, matches, refreshing, quickFilterChips, activeFilterCount, filtersActive, playIntentStatus, notice)
        val openIntentAction = BoundAction(18, homeModel, playIntentModel)
        val locationAction = LocationLambda(homeModel, context, locationPermissions, homeUiState, showLocationRationale, 13)
        val showFilterSheet = ViewModelCall(0, homeModel, HomeViewModel::class.java, "showFilterSheet", "showFilterSheet()V", 0, 25)
        val clearFilters = ViewModelCall(0, homeModel, HomeViewModel::class.java, "clearFilters", "clearFilters()V", 0, 26)
        val retry = ViewModelCall(0, homeModel, HomeViewModel::class.java, "retry", "retry()V", 0, 27)
        val intentAction = IntentAction(9, playIntentModel, homeUiState)
        impl.startReplaceGroup(-790492818)
        val handlerChanged = impl.changed(playIntentHandler)
        var rememberedOpen = impl.rememberedValue()
        if (handlerChanged || rememberedOpen === empty) {
            rememberedOpen = DelegatingAction(playIntentHandler, 0)
            impl.updateRememberedValue(rememberedOpen)
        }
        val onOpenPlayIntent = rememberedOpen as Function0<*>
        impl.endGroup(false)
        impl.startReplaceGroup(-790491100)
        val scrollChanged = impl.changed(scrollToPage)
        var rememberedPartnerScroll = impl.rememberedValue()
        if (scrollChanged || rememberedPartnerScroll === empty) {
            rememberedPartnerScroll = PagerAction(scrollToPage, 0)
            impl.updateRememberedValue(rememberedPartnerScroll)
        }
        val onScrollToPartners = rememberedPartnerScroll as Function0<*>
        impl.endGroup(false)
        val matchesActions = HomeMatchesActions(openIntentAction, locationAction, showFilterSheet, clearFilters, retry, navigator, navController, intentAction,
            onOpenPlayIntent, onScrollToPartners)
        val intentValue = playIntentValue.value as PlayIntentUiState
        val partnerValue = partnerUiState.value as PartnerUiState
        val intentDates = intentValue.dates
        // Dates from the play intent take precedence. The partner's saved dates are used only when
        // the intent has none.
        val dates = if (intentDates.isEmpty()) partnerValue.savedDates.toList() else intentDates
        val today = PartnerDates.today()
        val dateLabels = PartnerDates.labels
        val upcoming = PartnerDates.upcoming(dates, today)
        var dateSummary: String
        // No upcoming dates leaves the summary blank, which is replaced below. Up to 3 dates are
        // each labelled and joined. More than 3 show the first date's label plus the total count,
        // so 5 dates give the first label and 5.
        if (upcoming.isEmpty()) {
            dateSummary = ""
        } else if (upcoming.size <= 3) {
            dateSummary = upcoming.joinToString("\u3001", transform = DateLabelLambda(today, 4) as (String) -> CharSequence)
        } else {
            dateSummary = PartnerDates.format(upcoming.first(), today) + "\u8d77 " + upcoming.size + " \u5929"
        }
        // A blank summary, from no upcoming dates or blank labels, falls back to a fixed
        // placeholder text.
        if (dateSummary.isBlank()) {
            dateSummary = "\u65f6\u95f4\u53ef\u5546\u91cf"
        }
        val isPublic = partnerValue.isPublic
        val visibilityNote = partnerValue.visibilityNote
        val canEditVisibility = partnerValue.canEditVisibility
        val visibilityState: VisibilityState
        if (isPublic) {
            visibilityState = PublicState(dateSummary, visibilityNote, canEditVisibility)
        } else {
            // The hidden-state text depends on whether a long-term visibility choice was ever
            // made.
            val hiddenText = if (partnerValue.longTermUnset) "\u5c1a\u672a\u9009\u62e9\u957f\u671f\u516c\u5f00"
                else "\u9690\u8eab\u4e2d\uff0c\u4ecd\u53ef\u6d4f\u89c8\u548c\u8054\u7cfb\u7403\u53cb"
            visibilityState = PrivateState(hiddenText, visibilityNote, canEditVisibility)
        }
        val refresh = ViewModelCall(0, partnerModel, PartnerViewModel::class.java, "refresh", "refresh()V", 0, 28)
        val setDay = ViewModelCallWithArg(1, partnerModel, PartnerViewModel::class.java, "setDay",
            "setDay(Lcom/cyrovia/app/feature/partner/PartnerDayFilter;)V", 0, 28)
        val openDatePicker = ViewModelCall(0, partnerModel, PartnerViewModel::class.java, "openDatePicker", "openDatePicker()V", 0, 29)
        val openTypePicker = PartnerCall(0, partnerModel, PartnerViewModel::class.java, "openTypePicker", "openTypePicker()V", 0, 0)
        val resetFilters = PartnerCall(0, partnerModel, PartnerViewModel::class.java, "resetFilters", "resetFilters()V", 0, 1)
        val loadMore = PartnerCall(0, partnerModel, PartnerViewModel::class.java, "loadMore", "loadMore()V", 0, 2)
        val partnerClick = PartnerStateAction(partnerModel, partnerUiState, 0)
        val partnerMessage = PartnerStateAction(partnerModel, partnerUiState, 1)
        val openDmPolicySheet = PartnerCall(0, partnerModel, PartnerViewModel::class.java, "openDmPolicySheet", "openDmPolicySheet()V", 0, 3)
        impl.startReplaceGroup(-790460019)
        val cardOpenChanged = impl.changed(playIntentHandler)
        var rememberedCardOpen = impl.rememberedValue()
        if (cardOpenChanged || rememberedCardOpen === empty) {
            rememberedCardOpen = DelegatingAction(playIntentHandler, 1)
            impl.updateRememberedValue(rememberedCardOpen)
        }
        val onCardOpen = rememberedCardOpen as Function0<*>
        impl.endGroup(false)
        val cardPrimaryAction = PartnerModelAction(partnerModel, 1)
        impl.startReplaceGroup(-790456371)
        val cardEditChanged = impl.changed(playIntentHandler)
        var rememberedCardEdit = impl.rememberedValue()
        if (cardEditChanged || rememberedCardEdit === empty) {
            rememberedCardEdit = DelegatingAction(playIntentHandler, 2)
            impl.updateRememberedValue(rememberedCardEdit)
        }
        val onCardEdit = rememberedCardEdit as Function0<*>
        impl.endGroup(false)
        val cardSecondaryAction = PartnerModelAction(partnerModel, 2)
        val cardStateAction = BoundAction(19, partnerModel, partnerUiState)
        val cardActions = PartnerCardActions(onCardOpen, cardPrimaryAction, onCardEdit, cardSecondaryAction, cardStateAction)
        impl.startReplaceGroup(-790448528)
        val matchesScrollChanged = impl.changed(scrollToPage)
        var rememberedMatchesScroll = impl.rememberedValue()
        if (matchesScrollChanged || rememberedMatchesScroll === empty) {
            rememberedMatchesScroll = PagerAction(scrollToPage, 1)
            impl.updateRememberedValue(rememberedMatchesScroll)
        }
        val onScrollToMatches = rememberedMatchesScroll as Function0<*>
        impl.endGroup(false)
        val partnerActions = PartnerPageActions(refresh, setDay, openDatePicker, openTypePicker, resetFilters, loadMore, partnerClick, onOpenPerson,
            partnerMessage, openDmPolicySheet, cardActions, onScrollToMatches)
        val collapsedHeight = Dimens.collapsedHeight
        // Both lists collapse the header over the same range, headerHeight minus collapsedHeight.
        // Each list keeps its own offset, so switching pages does not carry over the other page's
        // collapse.
        val collapseRange = Dimens.headerHeight - collapsedHeight
        val matchesOffset = ComposeHelpers.collapseOffset(matchesListState, collapseRange, collapsedHeight, impl, 0)
        val partnerOffset = ComposeHelpers.collapseOffset(partnerListState, collapseRange, collapsedHeight, impl, 0)
        val filterLocation = (homeUiState.value as HomeUiState).filterLocation
        var district: String? = null
        var pickerSelection: LocationSelection? = null
        val partnerAreaLabel: String?
        if (filterLocation != null) {
            // The area label prefers district, then city, then province, and treats blank names as
            // missing. It is null when all three are blank or there is no filter location.
            val districtName = filterLocation.district.takeUnless { it.isBlank() }
            if (districtName == null) {
                val cityName = filterLocation.city.takeUnless { it.isBlank() }
                if (cityName == null) {
                    val provinceName = filterLocation.province.takeUnless { it.isBlank() }
                    if (provinceName == null) {
                        partnerAreaLabel = null
                    } else {
                        partnerAreaLabel = CityNames.displayName(provinceName)
                    }
                } else {
                    partnerAreaLabel = CityNames.displayName(cityName)
                }
            } else {
                partnerAreaLabel = CityNames.displayName(districtName)
            }
        } else {
            partnerAreaLabel = null
        }
        // The partner page content receives whether the pager is on the first page.
        val onFirstPage = pagerState.currentPage() == 0
        val background = androidx.compose.foundation.a_2.b(androidx.compose.foundation.layout.d_2.c,
            (impl.consume(AppLocals.colors) as AppColors).background, Shapes.rectangle)
        val columnPolicy = ColumnLayout.columnMeasurePolicy(Arrangements.top, Alignments.start, impl, 0)
        val columnKeyHash = ComposeRuntime.currentKeyHash(impl)
        val columnLocals = impl.currentCompositionLocals()
        val columnModifier = ModifierFactory.materialize(background, impl)
        val columnFactory = NodeSetters.nodeFactory()
        impl.startReusableNode()
        if (impl.inInsertMode()) {
            impl.createNode(columnFactory)
        } else {
            impl.useNode()
        }
        ComposeRuntime.update(columnPolicy, NodeSetters.measurePolicyUpdater(), impl)
        ComposeRuntime.update(columnLocals, NodeSetters.localsUpdater(), impl)
        val columnKeyHashSetter = NodeSetters.keyHashUpdater()
        if (impl.inInsertMode() || impl.rememberedValue() != columnKeyHash) {
            NodeHashes.setCompositeKeyHash(columnKeyHash, impl, columnKeyHash, columnKeyHashSetter)
        }
        ComposeRuntime.update(columnModifier, NodeSetters.modifierUpdater(), impl)
        val currentPage = pagerState.currentPage()
        // The page indicator is shown only when there is more than one page.
        val indicatorState = if (pages.size > 1) pagerState else null
        val emptyModifier = EmptyModifier.INSTANCE
        val tabsModifier = ModifierFactory.applyFraction(emptyModifier, 1.0f)
        impl.startReplaceGroup(746810011)
        // The reselect handler is rebuilt when the pager or either collapse offset changes.
        val tabKeysChanged = impl.changed(pagerState) or impl.changed(partnerOffset) or impl.changed(matchesOffset)
        var rememberedTabClick = impl.rememberedValue()
        if (tabKeysChanged || rememberedTabClick === empty) {
            rememberedTabClick = StateAction(pagerState, partnerOffset, matchesOffset, 1)
            impl.updateRememberedValue(rememberedTabClick)
        }
        val onTabReselect = rememberedTabClick as Function0<*>
        impl.endReplaceGroup()
        TabbedPager.tabbedPager(pages, currentPage, scrollToPage, tabsModifier, indicatorState, onTabReselect,
            ComposableLambdas.rememberLambda(-2054223782, PartnerPageContent(onFirstPage, partnerAreaLabel, onMatchesCityClick, partnerModel, partnerNavigator, partnerUiState), impl),
            impl, 12585992)
        val pagerModifier = androidx.compose.foundation.layout.d_2.b(emptyModifier, 1.0f)
        // The weight must be positive and is capped at Float.MAX_VALUE. With the fixed 1.0f, the
        // pager takes all the height left below the tabs.
        if (!(1.0f > 0.0)) {
            val message = MessageBuilder.build("invalid weight ", 1.0f, "; must be greater than zero").toString()
            throw IllegalArgumentException(message)
        }
        val weight = if (!(1.0f > Float.MAX_VALUE)) 1.0f else Float.MAX_VALUE
        val weightedModifier = pagerModifier.then(LayoutWeightElement(weight, true))
        val multiplePages = pages.size > 1
        PagerLayout.horizontalPager(0.0f, 1, 24576, 7916, null, null, null, pagerState,
            ComposableLambdas.rememberLambda(-1647518193, PagerPageContent(partnerModel, visibilityState, partnerActions, partnerListState, pageState, matchesActions, matchesListState, partnerUiState), impl),
            null, weightedModifier, null, impl,
            null, null, multiplePages)
        impl.endNode()
        val pickerForFilter: Int
        // The picker is in filter mode only when it was opened for LocationPurpose.Filter.
        if (readHomeState(homeUiState).locationPickerPurpose == LocationPurpose.Filter) {
            pickerForFilter = 1
        } else {
            pickerForFilter = 0
        }
        var filterSelection = readHomeState(homeUiState).filterLocation
        // The current filter location is used only in filter mode and only when it is non-empty.
        // Otherwise the picker starts from the home location.
        if (filterSelection == null || pickerForFilter == 0 || filterSelection.isEmpty()) {
            filterSelection = null
        }
        val pickerVisible = readHomeState(homeUiState).locationPickerVisible
        val regions = readHomeState(homeUiState).regions
        val pickerInitial = if (filterSelection == null) readHomeState(homeUiState).location else filterSelection
        val currentLocation = readHomeState(homeUiState).currentLocation
        // The current location is suggested only when showCurrentLocation is set and no filter
        // selection preselects the picker.
        val suggestedLocation = if (readHomeState(homeUiState).showCurrentLocation && filterSelection == null) currentLocation else null
        val onLocationPicked = ViewModelCallWithArg(homeModel, 11)
        val onPickerReset: ViewModelCall?
        if (pickerForFilter != 0) {
            onPickerReset = ViewModelCall(homeModel, 5)
        } else {
            onPickerReset = null
        }
        LocationPickerSheet.sheet(regions, pickerInitial, HomeModelAction(homeModel, 0), onLocationPicked, suggestedLocation, pickerVisible, false, null, null,
            onPickerReset, impl, 8, 448)
        impl.startReplaceGroup(-790341781)
        // The rationale dialog is composed only while the saved flag is true.
        if (showLocationRationale.value as Boolean) {
            com.google.android.gms.internal.cast.n_2.j("\u5b9a\u4f4d",
                "\u7f51\u7403\u4f34\u4fa3\u9700\u8981\u83b7\u53d6\u5b9a\u4f4d\u6743\u9650\uff0c\u7528\u4e8e\u5728\u7ea6\u7403\u529f\u80fd\u4e2d\u663e\u793a\u7403\u573a\u8ddd\u79bb\u4e0e\u4f4d\u7f6e\u4fe1\u606f\u3002\u4ec5\u5728\u4f60\u4f7f\u7528\u76f8\u5173\u529f\u80fd\u65f6\u83b7\u53d6\u4e00\u6b21\uff0c\u4e0d\u4f1a\u6301\u7eed\u8ffd\u8e2a\u3002",
                PermissionRequestAction(permissionLauncher, locationPermissions, showLocationRationale, 0),
                StateAction(homeModel, showLocationRationale, homeUiState, 2), null, null, false, impl, 54, 112)
        }
        impl.endReplaceGroup()
        FilterSheet.sheet(readHomeState(homeUiState).filterSheetVisible, readHomeState(homeUiState).detailFilter, ViewModelCallWithArg(homeModel, 12),
            ViewModelCall(homeModel, 6), impl, 0)
        impl.startReplaceGroup(-790314426)
        val intentSheetVisible = (playIntentValue.value as PlayIntentUiState).sheetVisible
        val intentSheetState = playIntentValue.value as PlayIntentUiState
        val hasSheetTarget = readHomeState(homeUiState).sheetTarget != null
        val onDismissSheet = ViewModelCall(playIntentModel, 7)
        val onSelectDates = ViewModelCallWithArg(playIntentModel, 13)
        val onSelectSlot = ViewModelCallWithArg(playIntentModel, 14)
        val onEditCustomSlot = ViewModelCallWithArg(playIntentModel, 15)
        val onSelectRadius = ViewModelCallWithArg(playIntentModel, 16)
        val onTogglePublic = ViewModelCallWithArg(playIntentModel, 17)
        val onToggleActive = ViewModelCallWithArg(playIntentModel, 18)
        val onEditNote = ViewModelCallWithArg(playIntentModel, 19)
        val onPublishIntent = BoundAction(14, playIntentModel, homeUiState)
        val onWithdrawIntent = ViewModelCall(playIntentModel, 8)
        impl.startReplaceGroup(-790284450)
        val rationaleChanged = impl.changed(showLocationRationale)
        var rememberedRationale = impl.rememberedValue()
        // onRequestLocation toggles the same rationale flag, so asking from the sheet reopens the
        // rationale dialog.
        if (rationaleChanged || rememberedRationale === empty) {
            rememberedRationale = StateToggle(showLocationRationale, 9)
            impl.updateRememberedValue(rememberedRationale)
        }
        val onRequestLocation = rememberedRationale as Function0<*>
        impl.endReplaceGroup()
        PlayIntentSheet.sheet(intentSheetVisible, intentSheetState, hasSheetTarget,
            PlayIntentSheetActions(onDismissSheet, onSelectDates, onSelectSlot, onEditCustomSlot, onSelectRadius, onTogglePublic, onToggleActive, onEditNote,
                onPublishIntent, onWithdrawIntent, onRequestLocation), impl, 3520)
        impl.endReplaceGroup()
        val typePickerVisible = readPartnerState(partnerUiState).typePickerVisible
        val selectedType = readPartnerState(partnerUiState).selectedType
        val typeFlag = readPartnerState(partnerUiState).typeFlag
        val typeFilter = readPartnerState(partnerUiState).filter
        val onTypeSelected = ViewModelCallWithArg(partnerModel, 20)
        val onTypeConfirm = ViewModelCall(partnerModel, 9)
        val onTypeDismiss = ViewModelCall(partnerModel, 10)
        PartnerSheets.typeSheet(typePickerVisible, selectedType, typeFlag, typeFilter, TypePickerActions(onTypeSelected, onTypeConfirm, onTypeDismiss), impl, 4160)
        val cityPickerVisible = readPartnerState(partnerUiState).cityPickerVisible
        val partnerRegions = readPartnerState(partnerUiState).regions
        val filterDefaults = PartnerFilters.defaults
        val partnerFilter = readPartnerState(partnerUiState).filter
        val filterRegions = readPartnerState(partnerUiState).regions
        // Region ids are trimmed before comparing, so padded ids still match the filter's city id.
        val cityId = RegionFilters.cityIdOf(partnerFilter)
        if (cityId != null) {
            val province = filterRegions.firstOrNull { region -> region.cities.any { it.id.trim() == cityId } }
            if (province != null) {
                val city = province.cities.first { it.id.trim() == cityId }
                val provinceName = province.name
                val cityName = city.name
                // The district comes only from a RegionFilter. Any other filter type yields an
                // empty district string.
                val regionFilter = partnerFilter as? RegionFilter
                if (regionFilter != null) {
                    district = regionFilter.district
                }
                val districtName = district ?: ""
                pickerSelection = LocationSelection(provinceName, cityName, districtName)
            }
        }
        // When the filter's city is not found in the partner regions, the picker falls back to the
        // home location.
        LocationPickerSheet.sheet(partnerRegions, if (pickerSelection == null) readHomeState(homeUiState).location else pickerSelection,
            ViewModelCall(partnerModel, 11), ViewModelCallWithArg(partnerModel, 21), null,
            cityPickerVisible, false, null, null, null, impl, 8, 976)
        val datePickerVisible = readPartnerState(partnerUiState).datePickerVisible
        val day = readPartnerState(partnerUiState).day
        // Only a SpecificDay preselects a date. Any other day filter opens the sheet with null.
        val specificDay = day as? SpecificDay
        PartnerDateSheet.sheet(datePickerVisible, specificDay?.date, ViewModelCallWithArg(partnerModel, 22), ViewModelCall(partnerModel, 12), impl, 0)
        PartnerSheets.optionSheet(readPartnerState(partnerUiState).optionSheetVisible, readPartnerState(partnerUiState).option,
            ViewModelCallWithArg(partnerModel, 23), ViewModelCall(partnerModel, 13), impl, 0)
        val invite = readPartnerState(partnerUiState).invite
        val onInviteInput = ViewModelCallWithArg(partnerModel, 24)
        val onInviteSend = PartnerModelAction(partnerModel, 0)
        val onInviteConfirm = ViewModelCall(partnerModel, 14)
        val onInviteDismiss = ViewModelCall(partnerModel, 15)
        InviteSheets.inviteSheet(invite, PartnerInviteActions(onInviteInput, onInviteSend, onInviteConfirm, onInviteDismiss), impl, 0)
        val person = readPartnerState(partnerUiState).selectedPerson
        // The dialog is visible exactly when a person is selected. Its actions receive that
        // person, which may be null while hidden.
        PartnerSheets.personDialog(person != null, person?.nickname, BoundAction(15, person, onOpenPerson),
            BoundAction(16, person, partnerModel), BoundAction(person, onMessagePerson), ViewModelCall(partnerModel, 16), impl, 0)
        PartnerSheets.policySheet(readPartnerState(partnerUiState).policySheetVisible, readPartnerState(partnerUiState).policyOptions,
            readPartnerState(partnerUiState).policySelection, ViewModelCallWithArg(partnerModel, 25), ViewModelCall(partnerModel, 17), impl, 512)
        val request = readPartnerState(partnerUiState).request
        val onDismissRequest = ViewModelCall(partnerModel, 18)
        val onRequestInput = ViewModelCallWithArg(partnerModel, 26)
        val onRequestOption = ViewModelCallWithArg(partnerModel, 27)
        val onRequestConfirm = ViewModelCall(partnerModel, 19)
        val onRequestCancel = ViewModelCall(partnerModel, 20)
        val onRequestRetry = ViewModelCall(partnerModel, 21)
        val onRequestOpen = ViewModelCall(partnerModel, 22)
        val onRequestClose = ViewModelCall(partnerModel, 23)
        val onRequestReset = ViewModelCall(partnerModel, 24)
        RequestSheets.requestSheet(request, RequestActions(onDismissRequest, onRequestInput, onRequestOption, onRequestConfirm, onRequestCancel,
            onRequestRetry, onRequestOpen, onRequestClose, onRequestReset), impl, 8)
    }
    // The restart scope captures the models resolved in this call, along with the original changed
    // flags.
    val restartScope = impl.endRestartGroup()
    if (restartScope != null) {
        restartScope.updateScope(HomeScreenRestart(navController, navigator, partnerNavigator, onOpenTarget, onOpenPerson, onMessagePerson, onEventAction,
            homeModel, playIntentModel, partnerModel, changed))
    }
}

/**
 * Throws ClassCastException if the state holds anything other than HomeUiState.
 */
fun readHomeState(state: ObservableState): HomeUiState {
    return state.value as HomeUiState
}

/**
 * Throws ClassCastException if the state holds anything other than PartnerUiState.
 */
fun readPartnerState(state: ObservableState): PartnerUiState {
    return state.value as PartnerUiState
}
