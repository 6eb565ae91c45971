/*
 * Drives the partner discovery screen by holding one PartnerUiState in a StateFlow that its
 * methods read and rewrite through update and copy. Toasts, navigation targets and "my play intent
 * changed" signals go out on separate one-shot SharedFlows. The people list is paged from
 * PartnerDiscoveryRepository with a cursor. Changing the region, day or type filter clears the
 * list and restarts paging. The invite flow opens a direct chat, then sends a text or match_invite
 * message, and can stop in pendingSend until the user confirms. Sheets for city heat, the region
 * picker, DM policy and the slogan are toggled by flags in the same state, and analytics events
 * are dropped until AppLogger.privacyAgreed is true.
 */
package com.cyrovia.app.feature.partner

import analytics.Analytics as AnalyticsManager
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyrovia.app.data.model.LocationSelection
import com.cyrovia.app.data.model.ProvinceRegion
import com.cyrovia.app.data.remote.model.PlayIntentPerson
import com.cyrovia.app.data.repository.AppLogger
import com.cyrovia.app.data.repository.BlockRepository
import com.cyrovia.app.data.repository.ConfirmRequired
import com.cyrovia.app.data.repository.ChatRepository2 as DirectMessageRepository
import com.cyrovia.app.data.repository.DmPolicy
import com.cyrovia.app.data.repository.MatchRepository
import com.cyrovia.app.data.repository.PartnerDiscoveryRepository
import com.cyrovia.app.data.repository.PlayIntentRepository
import com.cyrovia.app.data.repository.PrivacySettingsRepository
import com.cyrovia.app.data.repository.RegionRepository
import com.cyrovia.app.data.repository.SentOutcome
import common.regionKey
import app.chat.ui.truncateCodePoints as sanitizeSloganDraft
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.LocalDate
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.CancellationException
import api.response.ApiException
import app.partner.AllRegions
import app.partner.AnyDay
import app.partner.City
import app.partner.ComposeUtils
import app.partner.CreateMatchNav
import app.partner.DateValue
import app.partner.DayFilter
import app.partner.District
import app.partner.OpenChat
import app.partner.PartnerInviteState
import app.partner.PartnerUiState
import app.partner.PendingSend
import app.partner.PlayIntentDates
import app.partner.PlayIntentSloganState
import app.partner.RegionCodes
import app.partner.PartnerRegionCity
import app.partner.PartnerRegionProvince
import app.partner.PartnerRegionSheetData
import app.partner.PartnerEvent as RegionFilter
import app.partner.TodayDay
import app.partner.TomorrowDay
import app.partner.VerificationNav

/**
 * Hilt injects the seven repositories. All coroutines run in viewModelScope, so they are cancelled
 * when the ViewModel is cleared.
 */
@HiltViewModel
class PartnerViewModel @Inject constructor(
    private val playIntentRepository: PlayIntentRepository,
    private val regionRepository: RegionRepository,
    private val userBlockRepository: BlockRepository,
    private val matchRepository: MatchRepository,
    private val directMessageRepository: DirectMessageRepository,
    private val privacySettingsRepository: PrivacySettingsRepository,
    private val partnerDiscoveryRepository: PartnerDiscoveryRepository,
) : ViewModel() {

  /**
   * True once the user picks a region that differs from the one followMatchesCity would choose.
   * While it is true, followMatchesCity records the city code but leaves the filter alone.
   */
  private var cityChosenManually = false
  /**
   * regionKey of the selection whose page last loaded successfully. onPageVisible compares it with
   * the current region to decide whether to load, and setMyCity treats non-null as "a list has
   * loaded".
   */
  private var loadedRegionKey: String? = null
  /**
   * The last non-blank city code passed to followMatchesCity, or null. selectRegion and
   * resetFilters compare against it.
   */
  private var matchesCityCode: String? = null
  /**
   * Set by onPageVisible and never cleared here. It gates reloadQuietly and the reload inside
   * followMatchesCity.
   */
  private var pageVisible = false
  /**
   * The message waiting for the user's confirmation after ConfirmRequired. It is cleared on
   * success, closeInvite and dismissConfirm.
   */
  private var pendingSend: PendingSend? = null
  /**
   * The page fetch in flight. A reset cancels it, and loadMore does nothing while it is active.
   */
  private var peopleJob: Job? = null
  /**
   * The 1-based number of pages loaded into the current list. It is used only for the page
   * property in analytics.
   */
  private var peoplePage = 0
  /**
   * Becomes true only after a successful privacy fetch, so a failed fetch is retried on the next
   * onPageVisible.
   */
  private var privacyLoaded = false
  /**
   * The running city-sheet build. It is kept so that reopening the sheet can cancel the older
   * build.
   */
  private var regionSheetJob: Job? = null

  /**
   * Arguments are positional, so they must follow PartnerUiState's constructor order. The start
   * state includes AllRegions, AnyDay, empty lists and every DmPolicy entry.
   */
  internal val _uiState =
    MutableStateFlow(
      PartnerUiState(
        AllRegions, null, null, AnyDay, "any", false, false, false, null, emptyList(), 0, null,
        false, null, false, false, false, emptyList(), false, false, false, false, emptyList(),
        "any", "", false, true, false, null, null, emptySet(), emptyMap(), null, DmPolicy.entries,
        false, null, null,
      )
    )
  val uiState: StateFlow<PartnerUiState> = _uiState.asStateFlow()

  /**
   * tryEmit with replay 0 loses a message when nobody is collecting. One message can wait for a
   * slow collector, and further ones are dropped while that slot is full.
   */
  private val _messages = MutableSharedFlow<String>(extraBufferCapacity = 1)
  val messages: SharedFlow<String> = _messages.asSharedFlow()

  /**
   * Typed as Any; the shown code emits OpenChat, VerificationNav and CreateMatchNav, so collectors
   * must type-check.
   */
  private val _navigation = MutableSharedFlow<Any>(extraBufferCapacity = 1)
  val navigation: SharedFlow<Any> = _navigation.asSharedFlow()

  /**
   * Loads my own play dates for invitation texts. A null intent gives an empty list, and a failure
   * leaves the previous value.
   */
  init {
    viewModelScope.launch {
      playIntentRepository.loadMine().onSuccess { mine ->
        _uiState.update { it.copy(myPlayDates = mine?.playDates?.map(::DateValue) ?: emptyList()) }
      }
    }
  }

  /**
   * Emitted after setMyPublic or saveSlogan succeeds, so observers can refetch my intent.
   */
  private val _myIntentChanged = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
  val myIntentChanged: SharedFlow<Unit> = _myIntentChanged.asSharedFlow()

  /**
   * Nothing in the state changes optimistically. On failure only an error that carries a message
   * is shown.
   */
  fun setMyPublic(public: Boolean) {
    viewModelScope.launch {
      playIntentRepository
        .setPublic(public)
        .onSuccess { _myIntentChanged.tryEmit(Unit) }
        .onFailure { error -> error.message?.let { _messages.tryEmit(it) } }
    }
  }

  // ----------------------------- 列表 -----------------------------

  val inviteEnabled: Boolean get() = true

  /**
   * Fetches privacy settings until one fetch succeeds. The list loads only when the current
   * region's key differs from the last successfully loaded key.
   */
  fun onPageVisible() {
    pageVisible = true
    if (!privacyLoaded) loadPrivacy()
    if (regionKey(_uiState.value.region) != loadedRegionKey) {
      // A fetch already running is left to finish instead of being restarted; its success updates
      // loadedRegionKey.
      if (peopleJob?.isActive == true) return
      loadPeople(reset = true)
    }
  }

  /**
   * Continues from nextCursor. It returns without fetching when there is no cursor or a fetch is
   * active.
   */
  fun loadMore() = loadPeople(reset = false)

  /**
   * Restarts the list and refetches privacy and my play dates unconditionally, even when they are
   * already loaded.
   */
  fun refresh() {
    loadPeople(reset = true, refreshing = true)
    loadPrivacy()
    viewModelScope.launch {
      playIntentRepository.loadMine().onSuccess { mine ->
        _uiState.update { it.copy(myPlayDates = mine?.playDates?.map(::DateValue) ?: emptyList()) }
      }
    }
  }

  /**
   * Does nothing until the page has been shown. The silent flag suppresses the error toast.
   */
  fun reloadQuietly() {
    if (!pageVisible) return
    loadPeople(reset = true, silent = true)
  }

  /**
   * A blank code counts as null. The code is stored before the manual-choice check so that later
   * selections can compare against it.
   */
  fun followMatchesCity(cityCode: String?, cityName: String?) {
    val code = cityCode?.takeIf { !it.isBlank() }
    matchesCityCode = code
    if (cityChosenManually) return
    val filter: RegionFilter =
      if (code == null) {
        AllRegions
      } else {
        City(code, RegionCodes.stripCitySuffix(cityName))
      }
    // The list is cleared only when the key actually changes. When the page is hidden,
    // onPageVisible later sees the key mismatch and loads.
    if (regionKey(_uiState.value.region) != regionKey(filter)) {
      _uiState.update {
        it.copy(region = filter, people = emptyList(), total = 0, nextCursor = null)
      }
      if (pageVisible) loadPeople(reset = true)
    }
  }

  /**
   * Filters are read from a snapshot taken at call time. A reset cancels the previous job so that
   * an older filter's page cannot overwrite the new one.
   */
  private fun loadPeople(reset: Boolean, refreshing: Boolean = false, silent: Boolean = false) {
    val state = _uiState.value
    val selection = state.region
    if (reset) {
      peopleJob?.cancel()
    } else if (peopleJob?.isActive == true || state.nextCursor == null) {
      return
    }
    peopleJob =
      viewModelScope.launch {
        // A reset always starts from the first page (null cursor); loadMore uses the snapshot's
        // cursor.
        val cursor = if (reset) null else state.nextCursor
        partnerDiscoveryRepository
          .fetchPeople(selection, state.day, state.type, cursor)
          .onSuccess { page ->
            peoplePage = if (reset) 1 else peoplePage + 1
            // Updated only on success, so a failed load leaves onPageVisible willing to retry.
            loadedRegionKey = regionKey(selection)
            // A reset replaces the list and a later page appends to it. total always takes the
            // latest page's totalPublic.
            _uiState.update {
              it.copy(
                people = if (reset) page.people else it.people + page.people,
                total = page.totalPublic,
                nextCursor = page.nextCursor,
              )
            }
            // Only a City selection supplies a city code. Any other selection is reported with no
            // code and scope "all".
            trackListPage(
              (selection as? City)?.cityCode,
              state.type,
              state.day != AnyDay,
              peoplePage,
            )
          }
          .onFailure { error ->
            if (!silent) error.message?.let { _messages.tryEmit(it) }
          }
      }
  }

  /**
   * Caps the page number, so page 150 is reported as 100. Any type other than singles or doubles
   * is reported as "any".
   */
  fun trackListPage(cityCode: String?, type: String, hasDateFilter: Boolean, page: Int) {
    val trackedPage = if (page > MAX_TRACKED_PAGE) MAX_TRACKED_PAGE else page
    val props =
      buildMap<String, Any> {
        if (cityCode != null) put("city_code", cityCode)
        put("scope", if (cityCode == null) "all" else "city")
        put("filter_type", if (type == "singles" || type == "doubles") type else "any")
        put("has_date_filter", hasDateFilter)
        put("page", trackedPage)
      }
    // Without privacy agreement the event is only logged at verbose level and nothing is tracked.
    if (!AppLogger.privacyAgreed) {
      Log.v("AnalyticsManager", "Dropped behavior event before privacy agreement: partner_list_view")
      return
    }
    AnalyticsManager.track("partner_list_view", props)
  }

  /**
   * Always closes the picker. Choosing the same day does not reload.
   */
  fun setDay(day: DayFilter) {
    _uiState.update { it.copy(showDatePicker = false) }
    if (_uiState.value.day == day) return
    _uiState.update { it.copy(day = day) }
    loadPeople(reset = true)
  }

  /**
   * Wraps the string without checking it. Only focusDay validates input and maps it to TodayDay or
   * TomorrowDay.
   */
  fun pickDate(date: String) {
    setDay(DateValue(date))
  }

  /** 把传入的日期（yyyy-MM-dd）转成日期筛选，无效时回到不限。统一走 [setDay]。 */
  fun focusDay(raw: String?) {
    val value = raw?.trim()
    // Null or blank input keeps the current filter rather than resetting it to any.
    if (value.isNullOrEmpty()) return
    val today = PlayIntentDates.today()
    val candidate = value.trim()
    // A candidate is kept only if PlayIntentDates accepts it relative to today and it parses as an
    // ISO LocalDate.
    val requested =
      if (
        PlayIntentDates.isSelectable(candidate, today) &&
          runCatching { LocalDate.parse(candidate) }.isSuccess
      ) {
        candidate
      } else {
        null
      }
    // Matching uses LocalDate.toString (yyyy-MM-dd). Today's string becomes TodayDay, the next
    // day's becomes TomorrowDay, and other valid dates become DateValue.
    val next: DayFilter =
      when (requested) {
        null -> AnyDay
        today.toString() -> TodayDay
        today.plusDays(1).toString() -> TomorrowDay
        else -> DateValue(requested)
      }
    setDay(next)
  }

  /**
   * Same pattern as setDay: the picker always closes and an unchanged type does not reload.
   */
  fun setType(type: String) {
    _uiState.update { it.copy(showTypePicker = false) }
    if (_uiState.value.type == type) return
    _uiState.update { it.copy(type = type) }
    loadPeople(reset = true)
  }

  /**
   * Does nothing when the filters are already at their defaults.
   */
  fun resetFilters() {
    val state = _uiState.value
    if (state.day == AnyDay && state.type == "any" && state.region == AllRegions) return
    // When a matches city is known, the reset counts as a manual choice, so followMatchesCity will
    // not switch back to that city.
    cityChosenManually = matchesCityCode != null
    _uiState.update { it.copy(region = AllRegions, day = AnyDay, type = "any") }
    loadPeople(reset = true)
  }

  // 日期/场次类型 选择面板
  fun openDatePicker() = _uiState.update { it.copy(showDatePicker = true) }

  fun closeDatePicker() = _uiState.update { it.copy(showDatePicker = false) }

  fun openTypePicker() = _uiState.update { it.copy(showTypePicker = true) }

  fun closeTypePicker() = _uiState.update { it.copy(showTypePicker = false) }

  /**
   * The sheet is rebuilt on every open so the heat counts stay current.
   */
  fun openCityPicker() {
    _uiState.update { it.copy(showCityPicker = true) }
    loadRegionSheet()
  }

  fun closeCityPicker() = _uiState.update { it.copy(showCityPicker = false) }

  /**
   * Replaces the city sheet. Regions are fetched only if the cached list in state is empty.
   */
  fun openRegionPicker() {
    _uiState.update { it.copy(showCityPicker = false, showRegionPicker = true) }
    if (_uiState.value.regions.isEmpty()) {
      viewModelScope.launch { loadRegions() }
    }
  }

  fun closeRegionPicker() = _uiState.update { it.copy(showRegionPicker = false) }

  /**
   * Cancelling first keeps an older build from landing after a newer one.
   */
  private fun loadRegionSheet() {
    regionSheetJob?.cancel()
    regionSheetJob = viewModelScope.launch { buildRegionSheet() }
  }

  /**
   * The city sheet's data (ViewModelActionLambda kind 6): match-city-heat's public players by city,
   * grouped by province (cities without public players left out), the national total and my own
   * city; a failure flags the sheet and says so.
   */
  private suspend fun buildRegionSheet() {
    // Clears the failure flag from any earlier attempt before loading.
    _uiState.update { it.copy(regionSheetLoading = true, regionSheetFailed = false) }
    // Regions are only used for labels; if they cannot be loaded, the list is empty and labels
    // fall back to the names the heat data provides.
    val regions = loadRegions()
    val result = playIntentRepository.fetchCityHeat()
    result.onSuccess { heat ->
      val state = _uiState.value
      val cities = heat.cities.filter { it.cityCode.isNotBlank() }
      // Derives a province code from the first two characters, so "330106" becomes "330000".
      fun provinceOf(cityCode: String) = cityCode.trim().take(2).padEnd(6, '0')
      // The server's provinceCode is used only when it is exactly six characters after trimming.
      // Cities inside each province are ordered by public count, highest first.
      val provinces = cities.filter { it.publicCount > 0 }
        .groupBy { it.provinceCode?.trim()?.takeIf { code -> code.length == 6 } ?: provinceOf(it.cityCode) }
        .map { (code, group) ->
          val models = group.map {
            PartnerRegionCity(it.cityCode, RegionCodes.cityLabel(it.cityCode, it.cityName.orEmpty(), regions), it.publicCount)
          }.sortedByDescending { it.publicCount }
          // Looks up the group key first, then the code derived from the first city. The match is
          // on trimmed region id, and name is preferred over fullname.
          val regionName = listOfNotNull(code.trim().takeIf { it.isNotEmpty() }, provinceOf(group.first().cityCode))
            .firstNotNullOfOrNull { candidate ->
              regions.firstOrNull { it.id.trim() == candidate }?.let { r -> r.name.ifBlank { r.fullname }.takeIf { it.isNotBlank() } }
            }
          // Falls back from the stripped region name, to the top city's label, to fixed text.
          val provinceName = regionName?.let { RegionCodes.stripRegionSuffix(it) } ?: models.firstOrNull()?.cityName ?: "\u5176\u4ed6\u5730\u533a"
          // The province total is the sum of its cities' counts. The municipality flag depends on
          // the first two digits of the code.
          PartnerRegionProvince(code, provinceName, regionName ?: provinceName, models.sumOf { it.publicCount }, models,
            RegionCodes.MunicipalityCodes.contains(code.take(2)))
        }
        .sortedBy { it.provinceCode }
      // My city is shown even when it has no public players, with a count of 0 and the stored city
      // name as a fallback label.
      val myCity = state.myCityCode?.trim()?.takeIf { it.isNotEmpty() }?.let { code ->
        val known = cities.firstOrNull { it.cityCode == code }
        PartnerRegionCity(code, RegionCodes.cityLabel(code, known?.cityName ?: state.myCityName.orEmpty(), regions), known?.publicCount ?: 0)
      }
      val sheet = PartnerRegionSheetData(heat.national?.publicUsers ?: 0, myCity, provinces)
      _uiState.update { it.copy(regionSheet = sheet, regionSheetLoading = false) }
    }
    // Rethrowing cancellation lets loadRegionSheet's cancel stop the build quietly instead of
    // flagging a failure.
    result.exceptionOrNull()?.let { error ->
      if (error is CancellationException) throw error
      AppLogger.log("E", "PartnerViewModel", "getCityHeat failed", error)
      _uiState.update { it.copy(regionSheetLoading = false, regionSheetFailed = true) }
      _messages.tryEmit("\u57ce\u5e02\u5217\u8868\u6ca1\u52a0\u8f7d\u51fa\u6765\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
    }
  }

  /**
   * The list is cached in state. A failed or empty fetch is not cached, so the next call tries
   * again.
   */
  suspend fun loadRegions(): List<ProvinceRegion> {
    val cached = _uiState.value.regions
    if (cached.isNotEmpty()) return cached
    val loaded = regionRepository.fetchRegions().getOrElse { emptyList() }
    if (loaded.isNotEmpty()) _uiState.update { it.copy(regions = loaded) }
    return loaded
  }

  /**
   * AllRegions follows the matches city only when none is known. A City follows it when the codes
   * are equal. Any other filter counts as a manual choice.
   */
  fun selectRegion(filter: RegionFilter) {
    val followsMatches =
      when {
        filter == AllRegions -> matchesCityCode == null
        filter is City -> filter.cityCode == matchesCityCode
        else -> false
      }
    cityChosenManually = !followsMatches
    _uiState.update {
      it.copy(
        region = filter,
        people = emptyList(),
        total = 0,
        nextCursor = null,
        showCityPicker = false,
        showRegionPicker = false,
      )
    }
    loadPeople(reset = true)
  }

  /**
   * The city code is resolved by AppLogger.findMatchingRegion. A blank city name is filled from
   * the region list, and a non-blank district produces a District filter.
   */
  fun confirmRegionPicker(selection: LocationSelection) {
    val regions = _uiState.value.regions
    val cityCode = AppLogger.findMatchingRegion(selection, regions)
    val resolved: RegionFilter? =
      if (cityCode == null) {
        null
      } else {
        var city = selection.city
        if (city.isBlank()) {
          city = RegionCodes.cityLabel(cityCode, "", regions)
        }
        val cityName = RegionCodes.stripCitySuffix(city)
        val district = selection.district.trim()
        if (district.isNotEmpty()) {
          District(cityCode, cityName, district)
        } else {
          City(cityCode, cityName)
        }
      }
    // An unresolved selection closes the picker and shows a toast; the current filter stays.
    if (resolved == null) {
      closeRegionPicker()
      _messages.tryEmit("没找到这个地区，换一个试试")
    } else {
      selectRegion(resolved)
    }
  }

  // ----------------------------- 招呼 ----------------------------

  private fun loadPrivacy() {
    // privacyLoaded is set only on success, and null settings store a null dmPolicy.
    viewModelScope.launch {
      privacySettingsRepository.fetchPrivacySettings().onSuccess { settings ->
        privacyLoaded = true
        _uiState.update { it.copy(dmPolicy = settings?.dmPolicy) }
      }
    }
  }

  /** 打招呼：记下已联系过此人，带上按自己的约球资料拼好的邀请文本进入私聊。 */
  fun greet(person: PlayIntentPerson) {
    // The snapshot is read before greetedUserIds changes. The chat opens with a null conversation
    // id.
    val snapshot = _uiState.value
    _uiState.update {
      it.copy(greetedUserIds = it.greetedUserIds + person.userId)
    }
    val inviteText = ComposeUtils.buildPlayInvitation(person, snapshot.myPlayDates)
    _navigation.tryEmit(OpenChat(null, person.userId, person.nickname, inviteText))
  }

  /**
   * The more-actions target stays set until closeMore or blockUser clears it.
   */
  fun openMore(person: PlayIntentPerson) {
    _uiState.update { it.copy(moreTarget = person) }
  }

  fun closeMore() {
    _uiState.update { it.copy(moreTarget = null) }
  }

  fun blockUser(userId: String) {
    _uiState.update {
      val people = it.people.filterNot { person -> person.userId == userId }
      // Removal is optimistic, and the total never goes below 0. If the block call fails, the
      // list is reloaded and the error is shown.
      it.copy(people = people, total = (it.total - 1).coerceAtLeast(0), moreTarget = null)
    }
    viewModelScope.launch {
      userBlockRepository.blockUser(userId).onFailure { error ->
        loadPeople(reset = true, silent = true)
        error.message?.let { _messages.tryEmit(it) }
      }
    }
  }

  // 带比赛邀请：已有会话直接进入；否则打开邀请面板并加载可邀请的球局。
  fun openInvite(person: PlayIntentPerson) {
    // invitedChats is filled by onSent, so a second invite jumps straight into the existing chat.
    val chatId = _uiState.value.invitedChats[person.userId]
    if (chatId != null) {
      _navigation.tryEmit(OpenChat(chatId, person.userId, person.nickname, null))
      return
    }
    // The sheet opens before matches arrive. A failed match fetch shows as an empty list.
    _uiState.update {
      it.copy(
        invite = PartnerInviteState(person, true, emptyList(), null, "", false, null, false, null)
      )
    }
    viewModelScope.launch {
      val matches =
        matchRepository.listInvitableMatches(INVITE_MATCH_LIMIT).getOrElse { emptyList() }
      // updateInvite does nothing if the sheet was closed while the fetch ran.
      updateInvite { it.copy(loadingMatches = false, matches = matches) }
    }
  }

  /**
   * Clearing pendingSend keeps a later confirmPendingSend from sending anything.
   */
  fun closeInvite() {
    pendingSend = null
    _uiState.update { it.copy(invite = null) }
  }

  /**
   * Picking a match clears the previous send error.
   */
  fun selectInviteMatch(matchId: String) =
    updateInvite { it.copy(selectedMatchId = matchId, error = null) }

  fun setInviteNote(note: String) = updateInvite { it.copy(note = note, error = null) }

  // 带比赛的邀请卡片（match_invite），附上去掉首尾空白的备注。
  fun sendInvite() {
    // Returns without feedback when no match is selected.
    val invite = _uiState.value.invite ?: return
    val selectedMatchId = invite.selectedMatchId ?: return
    send(
      type = "match_invite",
      content = invite.note.trim(),
      matchId = selectedMatchId,
    )
  }

  // 不带比赛的招呼走纯文本；没写备注时用约球资料拼好的默认文本。
  fun sendGreeting() {
    val state = _uiState.value
    val invite = state.invite ?: return
    val custom = invite.note.trim()
    val content =
      custom.ifEmpty {
        ComposeUtils.buildPlayInvitation(invite.person, state.myPlayDates)
      }
    send(type = "text", content = content, matchId = null)
  }

  /**
   * The sending flag blocks a second send. The chat is opened first to get its id and gate, then
   * deliver runs with no confirmation flag.
   */
  private fun send(type: String, content: String, matchId: String?) {
    val invite = _uiState.value.invite
    if (invite == null || invite.sending) return
    updateInvite { it.copy(sending = true, error = null, offerVerification = false) }
    viewModelScope.launch {
      directMessageRepository
        .openDirectChat(invite.person.userId)
        .onSuccess { conversation ->
          deliver(PendingSend(conversation.chatId, type, content, matchId, conversation.gate), null)
        }
        .onFailure { fail(it) }
    }
  }

  /**
   * Closing the invite also drops any pending confirmation.
   */
  fun openVerificationFromInvite() {
    closeInvite()
    _navigation.tryEmit(VerificationNav)
  }

  /**
   * Resends the same message with confirmed set to true.
   */
  fun confirmPendingSend() {
    val pending = pendingSend ?: return
    updateInvite { it.copy(sending = true, error = null, confirmMessage = null) }
    viewModelScope.launch { deliver(pending, true) }
  }

  fun dismissConfirm() {
    pendingSend = null
    updateInvite { it.copy(confirmMessage = null) }
  }

  /**
   * If the invite sheet was closed meanwhile, nothing is sent.
   */
  suspend fun deliver(pending: PendingSend, confirmed: Boolean?) {
    val target = _uiState.value.invite ?: return
    val person = target.person
    directMessageRepository
      .sendMessage(pending.chatId, pending.contentType, pending.text, pending.matchId, confirmed)
      .onSuccess { outcome ->
        if (outcome is SentOutcome) {
          pendingSend = null
          onSent(person, pending, outcome.pendingReview)
        } else if (outcome is ConfirmRequired) {
          pendingSend = pending
          updateInvite { it.copy(sending = false, confirmMessage = outcome.message) }
        }
      }
      .onFailure { fail(it) }
  }

  /**
   * Records the person as greeted and remembers the chat id, then closes the sheet. The
   * pendingReview toast takes priority over the kind-specific one.
   */
  private fun onSent(person: PlayIntentPerson, pending: PendingSend, pendingReview: Boolean) {
    _uiState.update {
      it.copy(
        greetedUserIds = it.greetedUserIds + person.userId,
        invitedChats = it.invitedChats + (person.userId to pending.chatId),
        invite = null,
      )
    }
    val isInvite = pending.contentType == "match_invite"
    _messages.tryEmit(
      when {
        pendingReview -> "已发出，审核通过后 TA 才能看到"
        isInvite -> "邀请已发出，等 TA 回复吧"
        else -> "招呼已发出，等 TA 回复吧"
      }
    )
    // 埋点：chat_send{chat_type:'direct'}；会话未解锁时再记 dm_greet{source+kind}。不带消息文本。
    val chatProps = mapOf("chat_type" to "direct")
    // Same privacy gate as trackListPage.
    if (!AppLogger.privacyAgreed) {
      Log.v("AnalyticsManager", "Dropped behavior event before privacy agreement: chat_send")
    } else {
      AnalyticsManager.track("chat_send", chatProps)
    }
    // The gate comes from openDirectChat. dm_greet is tracked only when a gate exists and is still
    // locked.
    val initial = pending.gate
    if (initial != null && !initial.unlocked) {
      val kind = if (isInvite) "invite_card" else "text"
      val greetProps = mapOf("source" to "partner_list", "kind" to kind)
      if (!AppLogger.privacyAgreed) {
        Log.v("AnalyticsManager", "Dropped behavior event before privacy agreement: dm_greet")
      } else {
        AnalyticsManager.track("dm_greet", greetProps)
      }
    }
  }

  /**
   * Closes the invite before navigating, so any pending confirmation is dropped.
   */
  fun createMatchFromInvite() {
    closeInvite()
    _navigation.tryEmit(CreateMatchNav)
  }

  // 发送失败：优先展示服务端给的提示，需要真人验证时让邀请面板提示去验证。
  fun fail(throwable: Throwable) {
    AppLogger.log("E", "PartnerViewModel", "invite failed", throwable)
    // Only an ApiException carries a result. Any other error shows the generic text and no
    // verification offer.
    val result = (throwable as? ApiException)?.result
    updateInvite {
      it.copy(
        sending = false,
        error = result?.userMessage() ?: "网络不太稳定，请稍后再试",
        offerVerification = result?.errorCode == ERROR_VERIFY_REQUIRED,
      )
    }
  }

  // 私信权限设置面板。
  fun openDmPolicySheet() {
    _uiState.update { it.copy(showDmPolicySheet = true) }
  }

  fun closeDmPolicySheet() {
    _uiState.update { it.copy(showDmPolicySheet = false) }
  }

  /**
   * The change is applied optimistically and rolled back to the previous policy if saving fails.
   * Choosing the current policy only closes the sheet.
   */
  fun updateDmPolicy(policy: DmPolicy) {
    val current = _uiState.value.dmPolicy
    if (current == policy) {
      closeDmPolicySheet()
      return
    }
    _uiState.update { it.copy(dmPolicy = policy, showDmPolicySheet = false) }
    viewModelScope.launch {
      privacySettingsRepository.savePrivacySettings(policy).onFailure { error ->
        _uiState.update { it.copy(dmPolicy = current) }
        error.message?.let { _messages.tryEmit(it) }
      }
    }
  }

  // 约球招呼编辑：草稿可清空，保存中不重复提交。
  fun openSlogan(currentNote: String) {
    // The note is trimmed, and the sheet starts in a non-saving state.
    _uiState.update {
      it.copy(slogan = PlayIntentSloganState(currentNote.trim(), false, false))
    }
  }

  fun closeSlogan() {
    _uiState.update { it.copy(slogan = null) }
  }

  fun setSloganDraft(text: String) {
    // Every edit goes through sanitizeSloganDraft. updateSlogan ignores edits when the sheet is
    // closed.
    updateSlogan { it.copy(draft = sanitizeSloganDraft(text)) }
  }

  fun clearSloganDraft() {
    updateSlogan { it.copy(draft = "") }
  }

  fun saveSlogan() {
    val slogan = _uiState.value.slogan ?: return
    // The saving flag blocks repeated saves. The draft sent is the one read before the coroutine
    // starts.
    if (slogan.saving) return
    viewModelScope.launch {
      updateSlogan { it.copy(saving = true) }
      playIntentRepository
        .saveSlogan(slogan.draft)
        .onSuccess {
          closeSlogan()
          _myIntentChanged.tryEmit(Unit)
        }
        .onFailure { error ->
          updateSlogan { it.copy(saving = false) }
          error.message?.let { _messages.tryEmit(it) }
        }
    }
  }

  /**
   * Applies the transform only while an invite sheet exists; otherwise the state is returned
   * unchanged.
   */
  private inline fun updateInvite(transform: (PartnerInviteState) -> PartnerInviteState) {
    _uiState.update { st -> st.invite?.let { st.copy(invite = transform(it)) } ?: st }
  }

  /**
   * Same rule as updateInvite, for the slogan sheet.
   */
  private inline fun updateSlogan(transform: (PlayIntentSloganState) -> PlayIntentSloganState) {
    _uiState.update { st -> st.slogan?.let { st.copy(slogan = transform(it)) } ?: st }
  }

  /**
   * Blank codes and unchanged values are ignored. A quiet reload happens only for a new city code
   * while the filter is AllRegions and a list has already loaded.
   */
  fun setMyCity(cityCode: String?, cityName: String?) {
    if (cityCode.isNullOrBlank()) return
    val st = _uiState.value
    if (st.myCityCode == cityCode && st.myCityName == cityName) return
    val wasKnown = st.myCityCode == cityCode
    _uiState.update { it.copy(myCityCode = cityCode, myCityName = cityName) }
    if (!wasKnown && st.region == AllRegions && loadedRegionKey != null) {
      reloadQuietly()
    }
  }

  /**
   * ERROR_VERIFY_REQUIRED is compared with ApiException's errorCode in fail. INVITE_MATCH_LIMIT
   * caps the match list fetched for the invite sheet. MAX_TRACKED_PAGE caps the page number sent
   * in analytics.
   */
  private companion object {
    const val ERROR_VERIFY_REQUIRED = "DM_VERIFY_REQUIRED"
    const val INVITE_MATCH_LIMIT = 20
    const val MAX_TRACKED_PAGE = 100
  }
}
