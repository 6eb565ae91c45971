/*
 * Fetches one page of people with published play intents and merges it into the view model's
 * shared UI state. load first sets the loading flags, then builds a request from the region, city,
 * day and game-type filters. On success it replaces or appends people, advances peoplePage and
 * logs a page view; on failure it logs the error and sets an error message.
 */
package app.partner

import app.region.regionCode
import app.region.regionKey
import com.cyrovia.app.data.remote.model.PlayIntentPeopleRequest
import com.cyrovia.app.data.repository.AppLogger
import com.cyrovia.app.feature.partner.PartnerViewModel
import kotlinx.coroutines.flow.update
import java.util.concurrent.CancellationException

/**
 * 拉取某地区的一页搭子列表，并把结果写入 PartnerViewModel 的 UI 状态。
 */
internal class PartnerPeopleLoader(
    private val viewModel: PartnerViewModel,
    private val region: PartnerEvent,
    private val filterState: PartnerUiState,
    private val refresh: Boolean,
    private val strict: Boolean,
    private val allowEmpty: Boolean,
) {
    suspend fun load() {
        val type = filterState.type
        val day = filterState.day
        // With refresh and strict, only refreshing is set. With refresh but not strict, loading is
        // set unless allowEmpty is true and people are already shown. Without refresh, only
        // loadingMore is set. For example, refresh=true, strict=false and allowEmpty=true with
        // three people loaded gives loading=false.
        viewModel._uiState.update {
            // 开始拉取：清掉错误态，并按刷新/加载更多设置加载标记。
            it.copy(
                loading = refresh && !strict && (!allowEmpty || it.people.isEmpty()),
                refreshing = refresh && strict,
                loadingMore = !refresh,
                error = null,
            )
        }
        val cityFilter = filterState.cityFilter
        // 刷新时不带旧 cursor。
        val cursor = if (refresh) null else filterState.nextCursor
        val date = WeekendDates.today()
        // 空白值按 null 发送。
        var city: String? = cityFilter?.trim()
        if (city == null || city.isEmpty()) city = null
        // Today and tomorrow are resolved from WeekendDates.today() into ISO date strings, and a
        // picked date is sent as its stored string. Weekend, any-day and other values send no
        // single date.
        val dateParam = when (day) {
            TodayDay -> date.toString()
            TomorrowDay -> date.plusDays(1L).toString()
            is DateValue -> day.date
            else -> null
        }
        // 周末只发送周末的日期列表。
        val weekendDates = if (day == WeekendDay) WeekendDates.weekendDates(date) else null
        // Each code is set only when region is of that concrete type.
        val provinceCode = (region as? Province)?.code
        val districtCityCode = (region as? District)?.cityCode
        var district: String? = districtCityCode?.trim()
        if (district == null || district.isEmpty()) district = null
        // Any type other than singles or doubles sends no game-type filter.
        val gameType = if (type == "singles" || type == "doubles") type else null
        val request = PlayIntentPeopleRequest(regionCode(region), city, dateParam, weekendDates, provinceCode, district, gameType, cursor, 20, 30)
        val result = viewModel.playIntentRepository.loadPlayIntents(request)
        if (result.isSuccess) {
            // 刷新时替换列表，加载更多时追加。
            val response = result.getOrThrow()
            // A refresh resets peoplePage to 0, and each successful load-more adds one, so the
            // first load-more after a refresh gives 1.
            viewModel.peoplePage = if (refresh) 0 else viewModel.peoplePage + 1
            if (refresh) viewModel.loadedRegionKey = regionKey(region)
            viewModel._uiState.update {
                it.copy(
                    loading = false,
                    refreshing = false,
                    loadingMore = false,
                    people = if (refresh) response.people else it.people + response.people,
                    total = response.totalPublic,
                    nextCursor = response.nextCursor,
                    myPlayDates = response.my?.playDates ?: emptyList(),
                    myMarked = response.my?.marked ?: false,
                    myMatchType = viewModel.partnerDiscoveryRepository.state.value.profile?.matchType ?: "any",
                )
            }
            viewModel.trackListPage(regionCode(region), type, day != AnyDay, viewModel.peoplePage)
        }
        // This runs separately from the success branch, but a Result is either success or failure,
        // so only one of the two branches acts.
        result.exceptionOrNull()?.let { e ->
            // 取消不算网络失败，继续向上抛。
            if (e is CancellationException) throw e
            AppLogger.log("E", "PartnerViewModel", "getPeople(${regionKey(region)}) failed", e)
            viewModel._uiState.update {
                it.copy(loading = false, refreshing = false, loadingMore = false, error = "网络不太稳定，请稍后重试")
            }
        }
    }
}
