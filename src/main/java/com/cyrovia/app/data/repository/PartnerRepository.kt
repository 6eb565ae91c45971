/*
 * Holds partner-discovery settings in a StateFlow, changes them through the discovery API, and
 * fetches pages of people with play intents. load and save run one at a time under a shared mutex.
 * Each captures loginVersion before waiting and fails if it changed meanwhile. After the call it
 * writes state only if the version still matches, so a reply begun under an earlier value cannot
 * overwrite state. updateVisibility, setHidden and saveSettingsAndLoadSquare build ProfileUpdate
 * requests and all go through save. fetchPeople turns a region and day filter into a request for
 * the remote data source.
 */
package com.cyrovia.app.data.repository

import api.PartnerDiscoveryApi
import app.coroutine.MatchRemoteDataSource
import app.partner.City
import app.partner.DateValue
import app.partner.DayFilter
import app.partner.District
import app.partner.PartnerEvent
import app.partner.PlayIntentDates
import app.partner.Province
import app.partner.TodayDay
import app.partner.TomorrowDay
import app.partner.WeekendDay
import com.cyrovia.app.data.remote.model.PlayIntentPeopleRequest
import com.cyrovia.app.data.remote.model.PlayIntentPeopleResponse
import auth.AppwriteAuthGuard
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

class PartnerRepository(authGuard: AppwriteAuthGuard, private val remoteDataSource: MatchRemoteDataSource) : PartnerDiscoveryRepository {
    private val api = PartnerDiscoveryApi(authGuard)
    internal val _state = MutableStateFlow(PartnerDiscoveryState())
    override val state: StateFlow<PartnerDiscoveryState> = _state.asStateFlow()
    /**
     * Shared by load and save, so one settings call runs at a time.
     */
    private val mutex = Mutex()

    // Requests started under a different value are discarded.
    @Volatile
    internal var loginVersion = 0

    suspend fun load(): Result<PartnerDiscoveryProfile> {
        // Read before waiting on the mutex, so a change while this call is queued makes it fail
        // instead of running under the new value.
        val version = loginVersion
        return mutex.withLock {
            if (loginVersion != version) return@withLock Result.failure(IllegalStateException("登录状态已变更，请重新操作"))
            _state.update { it.copy(loading = true, error = null) }
            val result: Result<PartnerDiscoveryProfile> = try {
                Result.success(PartnerSettingsParser.parseSettings(api.invoke(JSONObject().put("action", "partner_get"))))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Result.failure(e)
            }
            // On a version change the result is still returned but state is left alone. A failed
            // load clears the profile.
            if (loginVersion == version) result.fold(
                onSuccess = { profile -> _state.update { it.copy(loading = false, profile = profile) } },
                onFailure = { error -> _state.update { it.copy(profile = null, loading = false, error = error.message ?: "找搭子设置没有加载出来") } }
            )
            result
        }
    }

    suspend fun updateVisibility(source: String, hidden: Boolean): Result<PartnerDiscoveryProfile>? {
        val snapshot = state.value
        val current = snapshot.profile ?: return Result.failure(IllegalStateException("请先加载找搭子设置"))
        // Checked on a snapshot outside the mutex; any call made while a load or save is in flight
        // is rejected.
        if (snapshot.loading || snapshot.saving) return Result.failure(IllegalStateException("正在保存，请稍候"))
        // Confirmed means all of these hold: the consent and confirmation versions match, no
        // confirmation is pending, the basic profile is present, and the city code is not blank.
        val confirmed = current.consentVersion == current.confirmationVersion && !current.needsConfirmation &&
            !current.needsBasicProfile && !current.cityCode.isBlank()
        // Only making the profile public needs confirmation; hiding always proceeds. The null
        // return tells the caller to ask for confirmation, and confirmationSource records which
        // action asked.
        if (!hidden && !confirmed) {
            _state.update { it.copy(confirmationSource = source) }
            return null
        }
        // Hiding while a confirmation is pending sends agreed = false explicitly; the other cases
        // pass no agreed value.
        return save(if (hidden && current.needsConfirmation) ProfileUpdate(visibility = "hidden", source = source, agreed = false) else ProfileUpdate(visibility = if (hidden) "hidden" else "public", source = source))
    }

    /**
     * Saves the gate's answer for [viewerUserId]: public with consent when [confirmedReplacement],
     * else hidden, with the edited city and nickname of [currentState]; the saved settings are the
     * new state.
     */
    suspend fun saveSettingsAndLoadSquare(
        viewerUserId: String,
        confirmedReplacement: Boolean,
        currentState: PartnerDiscoveryState,
    ): Result<PartnerDiscoveryProfile> {
        // Uses the profile from the passed state, not from this repository's state.
        val profile = currentState.profile ?: return Result.failure(IllegalStateException("请先加载找搭子设置"))
        return save(
            ProfileUpdate(
                visibility = if (confirmedReplacement) "public" else "hidden",
                source = currentState.confirmationSource ?: if (profile.needsBasicProfile) "onboarding" else "upgrade",
                agreed = confirmedReplacement,
                postalCode = profile.cityCode.takeIf { it.isNotBlank() },
                nickname = currentState.nickname?.takeIf { it.isNotBlank() },
            )
        )
    }

    suspend fun save(request: ProfileUpdate): Result<PartnerDiscoveryProfile> {
        val version = loginVersion
        return mutex.withLock {
            if (loginVersion != version) return@withLock Result.failure(IllegalStateException("登录状态已变更，请重新操作"))
            _state.update { it.copy(saving = true, error = null) }
            val result: Result<PartnerDiscoveryProfile> = try {
                Result.success(PartnerSettingsParser.parseSettings(api.invoke(request.toJson())))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Result.failure(e)
            }
            // Success also clears confirmationSource, ending a pending confirmation; failure keeps
            // the previous profile and only sets the error.
            if (loginVersion == version) result.fold(
                onSuccess = { profile -> _state.update { it.copy(saving = false, profile = profile, confirmationSource = null) } },
                onFailure = { error -> _state.update { it.copy(saving = false, error = error.message ?: "保存失败，请重试") } }
            )
            result
        }
    }

    /**
     * Starts true, so the feature counts as available until a refresh fails.
     */
    private val _featureAvailable = MutableStateFlow(true)

    /** Whether partner discovery answers for this user: false once its settings could not be read. */
    val featureAvailable: StateFlow<Boolean> = _featureAvailable.asStateFlow()

    /** Reads the partner settings again; availability follows whether they could be read. */
    suspend fun refreshFeatureAvailability() {
        // Goes through load, so it also updates state, and a login change during the call also
        // reads as unavailable.
        _featureAvailable.value = load().isSuccess
    }

    /**
     * Hides the user from partner discovery, or shows them again (which needs the settings
     * confirmed first); the settings are read first when none are loaded.
     */
    suspend fun setHidden(hidden: Boolean): Result<PartnerDiscoveryProfile> {
        // Loads only when no profile is held; a failed load is returned as is.
        if (state.value.profile == null) load().onFailure { return Result.failure(it) }
        // A null result means showing needs confirmation; it becomes a failure, and
        // confirmationSource stays "privacy" in state.
        return updateVisibility("privacy", hidden) ?: Result.failure(IllegalStateException("请先完成找搭子设置确认"))
    }

    override suspend fun fetchPeople(region: PartnerEvent, day: DayFilter, type: String, cursor: String?): Result<PlayIntentPeopleResponse> {
        // Today drives both the single date and the weekend list, so they agree within one request.
        val today = PlayIntentDates.today()
        // Weekend and any other filter give no single date; weekend sends the playDates list
        // instead.
        val playDate = when (day) {
            TodayDay -> today.toString()
            TomorrowDay -> today.plusDays(1L).toString()
            is DateValue -> day.date
            else -> null
        }
        // City sets cityCode. District sets its cityCode and its trimmed district, dropping a
        // blank one. Province sets only provinceCode. Any other region leaves all three null.
        val request = PlayIntentPeopleRequest(
            cityCode = (region as? City)?.cityCode ?: (region as? District)?.cityCode,
            playDate = playDate,
            playDates = if (day == WeekendDay) PlayIntentDates.weekendDates(today) else null,
            provinceCode = (region as? Province)?.code,
            district = (region as? District)?.district?.trim()?.takeIf { it.isNotEmpty() },
            // Any type other than singles or doubles means no game-type filter.
            matchType = type.takeIf { it == "singles" || it == "doubles" },
            cursor = cursor,
        )
        return remoteDataSource.fetchPlayIntentPeople(request)
    }
}
