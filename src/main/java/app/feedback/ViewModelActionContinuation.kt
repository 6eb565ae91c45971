/*
 * Holds the bodies of several view model actions as suspend functions. Each one receives its view
 * model and shares one refresh flag fixed at construction. The flag changes each action
 * differently: whether a notification sync failure is shown, whether circles keep their content
 * while reloading, whether coach and class codes are force-fetched and confirmed, and which
 * discoverable value is sent. Results go back through the view model's state, event or message
 * flows rather than return values.
 */
package app.feedback

import app.circles.CirclesUiState
import app.coach.ui2.CoachCodeAlreadyClaimedEvent
import app.coach.CoachCodeUiState
import app.coach.ui2.ErrorDetail
import app.coach.ui2.ShowEvent
import app.coach.SilentError
import app.errors.friendlyErrorMessage
import app.settings.syncAppLanguage
import com.cyrovia.app.data.repository.AppHelpers
import com.cyrovia.app.feature.circles.CirclesViewModel
import com.cyrovia.app.feature.coach.CoachCodeViewModel
import com.cyrovia.app.feature.partner.PartnerViewModel
import com.cyrovia.app.feature.privacy.PrivacySafetyViewModel
import com.cyrovia.app.feature.settings.SettingsViewModel
import kotlinx.coroutines.flow.update
import org.json.JSONObject

internal class ViewModelActionContinuation(
    private val refresh: Boolean
) {

    /**
     * On success, the app language is synced from the fetched preferences before they are stored.
     * A failure clears loading but only replaces errorMessage when refresh is set; otherwise the
     * previous message stays.
     */
    suspend fun syncNotifications(viewModel: SettingsViewModel) {
        viewModel.notificationPreferencesRepository.fetch()
            .onSuccess { preferences ->
                    syncAppLanguage(viewModel.context, preferences)
                    viewModel._uiState.update { it.copy(isNotificationsLoading = false, notificationPreferences = preferences) }
                }
            .onFailure { throwable ->
                viewModel._uiState.update {
                    it.copy(
                        isNotificationsLoading = false,
                        errorMessage = if (refresh) throwable.message ?: "同步通知设置失败" else it.errorMessage,
                    )
                }
            }
    }

    suspend fun loadCircles(viewModel: CirclesViewModel) {
        val value = viewModel._uiState.value
        // A refresh keeps the loaded content on screen; otherwise show the loading state.
        if (refresh && value is CirclesUiState.Loaded) {
            viewModel._uiState.value = value.copy(isRefreshing = true)
        } else {
            viewModel._uiState.value = CirclesUiState.Loading
        }
        try {
            // Items whose type is neither remote_coach nor normal end up in neither list.
            val all = viewModel.repository.loadAll()
            viewModel.allCoach = all.filter { it.type == "remote_coach" }
            viewModel.allUser = all.filter { it.type == "normal" }
            // Search settings are read after loading, so a refresh keeps the current query and
            // searching flag. A non-refresh load has already set Loading, so current is null, the
            // query becomes empty and the results are null.
            val current = viewModel._uiState.value as? CirclesUiState.Loaded
            val query = current?.searchQuery.orEmpty()
            val searching = current?.isSearching ?: false
            val searchResults = current?.let {
                val q = query.trim()
                // For example, the query " Ab " trims to "Ab" and matches any name, description or
                // city containing "ab" in any case. A blank query yields null results, not an
                // empty list.
                if (q.isEmpty()) null else q.lowercase().let { lower ->
                    viewModel.allCoach.plus(viewModel.allUser).filter { arr ->
                        arr.name.lowercase().contains(lower) ||
                            arr.description?.lowercase()?.contains(lower) == true ||
                            arr.city?.lowercase()?.contains(lower) == true
                    }
                }
            }
            viewModel._uiState.value = CirclesUiState.Loaded(
                allCoach = viewModel.allCoach,
                allUser = viewModel.allUser,
                searchQuery = query,
                isSearching = searching,
                searchResults = searchResults,
                isRefreshing = false,
            )
        } catch (throwable: Exception) {
            // Any exception from loading or filtering replaces the whole state with an Error
            // carrying a friendly message.
            viewModel._uiState.value = CirclesUiState.Error(throwable.friendlyErrorMessage("circles_load"))
        }
    }

    suspend fun regenerateCode(viewModel: CoachCodeViewModel) {
        val mode = viewModel.getType()
        // Coach mode passes refresh through. Class mode passes the id, or an empty string, plus
        // refresh. Any other mode fetches a lesson code and ignores refresh.
        val codeResult = if (mode == "coach") {
            viewModel.repository.fetchCoachCode(refresh)
        } else if (mode == "class") {
            viewModel.repository.fetchClassCode(viewModel.getId() ?: "", refresh)
        } else {
            viewModel.repository.fetchLessonCode(viewModel.getId() ?: "")
        }
        codeResult.onSuccess { result ->
            val cacheKey = viewModel.store.cacheKey(viewModel.getType(), viewModel.getId())
            if (cacheKey != null) {
                // The cached JSON holds the code fields plus the save time in epoch milliseconds.
                val payload = JSONObject()
                    .put("code", result.code)
                    .put("path", result.path)
                    .put("image", result.image)
                    .put("title", result.title)
                    .put("expires", result.expires)
                    .put("saved", System.currentTimeMillis())
                    .toString()
                viewModel.store.prefs.edit().putString(cacheKey, payload).apply()
            }
            // The state is replaced whole, which drops any earlier error.
            viewModel.state.value = CoachCodeUiState(code = result, isLoading = false)
            if (refresh) {
                viewModel.event.tryEmit(ShowEvent("已重新生成"))
            }
        }.onFailure { error ->
            viewModel.state.update { it.copy(isLoading = false, error = ErrorDetail.userMessage(error)) }
            if (ErrorDetail.errorCode(error) == "ALREADY_CLAIMED") {
                // A claimed code must not be served from the cache again.
                viewModel.store.cacheKey(viewModel.getType(), viewModel.getId())?.let { viewModel.store.prefs.edit().remove(it).apply() }
                viewModel.event.tryEmit(CoachCodeAlreadyClaimedEvent(ErrorDetail.userMessage(error)))
            } else {
                // Errors that map to SilentError still update the state but raise no event.
                if (ErrorDetail.toUiError(error) !is SilentError) {
                    viewModel.event.tryEmit(AppHelpers.fromError(ErrorDetail.toUiError(error)))
                }
            }
        }.also { viewModel.requesting = false } // Reset after either outcome so later requests can enter again.
    }

    suspend fun loadPartner(viewModel: PartnerViewModel) {
        // Discoverability is sent as the inverse of refresh. Only a non-null result emits the
        // intent-changed signal and reloads people from the start.
        viewModel.partnerDiscoveryRepository.setDiscoverable("partner", !refresh)
            .onSuccess {
                if (it != null) {
                    viewModel._myIntentChanged.tryEmit(Unit)
                    viewModel.loadPeople(reset = true, forceRefresh = true)
                }
            }.onFailure { throwable ->
                viewModel._messages.tryEmit(throwable.message ?: "操作失败，请重试")
            }
    }

    suspend fun savePrivacy(viewModel: PrivacySafetyViewModel) {
        // Unlike loadPartner, this sends refresh as is and does nothing further on success. A
        // failure emits its message, or a fixed fallback text.
        viewModel.partnerRepository.setDiscoverable("settings", refresh)
            .onFailure { throwable ->
                viewModel._messages.tryEmit(throwable.message ?: "保存失败，请稍后再试")
            }
    }
}
