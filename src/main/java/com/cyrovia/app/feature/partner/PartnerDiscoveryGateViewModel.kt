/*
 * Gates partner discovery behind an account-bound load chain. onAuthenticated records the
 * signed-in user and bumps a generation counter, load asks the repository for discovery state, and
 * a successful load runs prepareSetup (profile) and then loadRegions (region list). Each coroutine
 * captures the user id and generation at launch and keeps its result only if isCurrentAccount
 * still matches, so a sign-out or account switch discards late replies. decide checks the setup
 * form and hands an edited copy of the discovery state to the repository to save. The repository
 * owns the discovery state; this class owns the setup form, its errors and its saving flag.
 */
package com.cyrovia.app.feature.partner

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.auth.SessionManager
import app.chat.ui.MatchHelpers
import app.partner.PartnerSetupState

import com.cyrovia.app.data.model.LocationSelection
import com.cyrovia.app.data.repository.AppLogger
import com.cyrovia.app.data.repository.PartnerDiscoveryState
import com.cyrovia.app.data.repository.PartnerRepository
import com.cyrovia.app.data.repository.RegionRepository
import com.cyrovia.app.data.repository.UserRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import java.util.regex.Pattern
import validation.isShortText

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class PartnerDiscoveryGateViewModel(
    val repository: PartnerRepository,
    private val users: UserRepository,
    private val regions: RegionRepository,
    private val currentUserId: () -> String?
) : ViewModel() {
    /**
     * Hilt builds the view model through this constructor; passing session::getUserId as a
     * function means every isCurrentAccount call re-reads the live session id instead of a value
     * captured at construction.
     */
    @Inject
    constructor(
        repository: PartnerRepository,
        users: UserRepository,
        regions: RegionRepository,
        session: SessionManager
    ) : this(repository, users, regions, session::getUserId)

    private var userId: String? = null
    /**
     * Bumped on every sign-out and every switch to a new user, so a coroutine holding an older
     * number knows its account context has ended.
     */
    private var accountGeneration = 0
    /**
     * All three must match. Example: load captures ("a", 2), sign-out raises the generation to 3,
     * and "a" signs in again at 4; the old reply still compares 2 against 4 and is dropped.
     */
    private fun isCurrentAccount(accountId: String?, generation: Int): Boolean =
        userId == accountId && currentUserId() == accountId && accountGeneration == generation

    /**
     * Reset to null on sign-out.
     */
    var initialSource: String? = null

    /**
     * Exposed straight from the repository, so the sign-out reset through repository._state shows
     * up here as well.
     */
    val discovery: StateFlow<PartnerDiscoveryState> = repository.state

    private val mutableSetup = MutableStateFlow(PartnerSetupState())
    val setup: StateFlow<PartnerSetupState> = mutableSetup.asStateFlow()

    fun onAuthenticated(authenticated: Boolean) {
        if (!authenticated) {
            accountGeneration += 1
            userId = null
            initialSource = null
            // Invalidate in-flight loads and reset the shared discovery state.
            repository.loginVersion += 1
            // The discovery state and the setup form are both reset here, so the next user starts
            // from empty state.
            repository._state.value = PartnerDiscoveryState()
            mutableSetup.value = PartnerSetupState()
            return
        }
        // Signed in but the session has no id yet: nothing changes, and a later call with the id
        // does the load.
        val current = currentUserId() ?: return
        // Repeated calls for the same user neither reload nor bump the generation.
        if (userId == current) return
        accountGeneration += 1
        userId = current
        load()
    }

    fun load() {
        val loadUserId = userId ?: return
        val loadAccountGeneration = accountGeneration
        // Stale error flags are cleared before the request, so a retry starts from a clean form.
        mutableSetup.update { it.copy(error = null, deferredLoadError = false) }
        viewModelScope.launch {
            repository.load().fold(
                onSuccess = { if (isCurrentAccount(loadUserId, loadAccountGeneration)) prepareSetup() },
                onFailure = { error ->
                    if (!isCurrentAccount(loadUserId, loadAccountGeneration)) return@fold
                    if (discovery.value.profile == null) {
                        // Shown only while no profile has loaded yet; a null or blank message
                        // falls back to a fixed retry text.
                        mutableSetup.update { it.copy(error = error.message?.trim().orEmpty().ifBlank { "请重试" }) }
                    } else {
                        // A profile is already on screen, so the form stays as it is and
                        // deferredLoadError is set instead of a blocking error.
                        mutableSetup.update {
                            it.copy(saving = false, deferredLoadError = true)
                        }
                    }
                }
            )
        }
    }

    fun prepareSetup() {
        val loadUserId = userId ?: return
        val loadAccountGeneration = accountGeneration
        viewModelScope.launch {
            users.ensureProfile().fold(
                onSuccess = { profile ->
                    if (!isCurrentAccount(loadUserId, loadAccountGeneration)) return@fold
                    mutableSetup.update {
                        // Only nickname and location are taken from the profile; an empty location
                        // becomes null, so the form treats it as unset.
                        it.copy(
                            nickname = profile.nickname,
                            // The saved location, when it names one.
                            location = profile.location?.takeIf { !it.isEmpty() },
                            error = null
                        )
                    }
                    loadRegions()
                },
                onFailure = {
                    if (!isCurrentAccount(loadUserId, loadAccountGeneration)) return@fold
                    mutableSetup.update {
                        // On failure loadRegions is not called, so the region list stays as it
                        // was.
                        it.copy(error = "资料加载失败，请重试")
                    }
                }
            )
        }
    }

    fun loadRegions() {
        val loadUserId = userId ?: return
        val loadAccountGeneration = accountGeneration
        viewModelScope.launch {
            regions.fetchRegions().fold(
                onSuccess = { provinces ->
                    if (!isCurrentAccount(loadUserId, loadAccountGeneration)) return@fold
                    mutableSetup.update { it.copy(regions = provinces, error = null) }
                },
                onFailure = {
                    if (!isCurrentAccount(loadUserId, loadAccountGeneration)) return@fold
                    mutableSetup.update {
                        // A failed region fetch leaves regions unchanged. Without regions, decide
                        // has no match and cannot pass its check when profile data is needed.
                        it.copy(error = "地区数据加载失败")
                    }
                }
            )
        }
    }

    fun setLocation(value: LocationSelection) {
        // Picking a location also closes the picker and clears any form error.
        mutableSetup.update { it.copy(location = value, showLocationPicker = false, error = null) }
    }

    fun setNickname(value: String) = mutableSetup.update { it.copy(nickname = value, error = null) }
    fun showLocationPicker(show: Boolean) = mutableSetup.update { it.copy(showLocationPicker = show) }

    fun decide(confirmedReplacement: Boolean) {
        val actionUserId = userId ?: return
        val actionAccountGeneration = accountGeneration
        // Checked before any work because the live session can change before onAuthenticated runs;
        // a mismatch makes the tap a no-op.
        if (!isCurrentAccount(actionUserId, actionAccountGeneration)) return
        val gateState = discovery.value
        val profile = gateState.profile ?: return
        val currentSetup = mutableSetup.value
        // Blocks a second submit while the form or the repository is already saving.
        if (currentSetup.saving || gateState.saving) return
        val needsProfileData = profile.needsBasicProfile || profile.cityCode.isNullOrBlank()
        // Null when no location is chosen; otherwise the result of AppLogger.findMatchingRegion
        // against the loaded regions.
        val postalCode = currentSetup.location?.let { AppLogger.findMatchingRegion(it, currentSetup.regions) }
        // Checked only for a confirmed replacement that needs profile data. Example: nickname "  "
        // fails, and a code "12345" fails the six-digit pattern.
        if (confirmedReplacement && needsProfileData &&
            (currentSetup.nickname.trim().isBlank() || !currentSetup.nickname.trim().isShortText() ||
                postalCode == null || !Pattern.compile("[0-9]{6}").matcher(postalCode).matches())
        ) {
            mutableSetup.update { it.copy(error = "请填写昵称，并选择所在城市") }
            return
        }
        viewModelScope.launch {
            // The nickname is sent only when profile data is needed (null otherwise); the city
            // falls back to the saved cityCode, or an empty string.
            val saved = gateState.copy(saving = true, error = null).withEditedProfile(
                if (needsProfileData) currentSetup.nickname.trim() else null,
                postalCode ?: profile.cityCode.orEmpty()
            )
            mutableSetup.update { it.copy(saving = true, error = null) }
            repository.saveSettingsAndLoadSquare(
                viewerUserId = actionUserId,
                confirmedReplacement = confirmedReplacement,
                currentState = saved
            ).fold(
                onSuccess = {
                    if (!isCurrentAccount(actionUserId, actionAccountGeneration)) return@fold
                    mutableSetup.value = PartnerSetupState()
                },
                onFailure = { error ->
                    if (!isCurrentAccount(actionUserId, actionAccountGeneration)) return@fold
                    mutableSetup.update {
                        // Saving is cleared so the user can retry; a blank message falls back to a
                        // fixed text.
                        it.copy(
                            saving = false,
                            error = error.message?.trim().orEmpty().ifBlank { "保存失败，续期或功能设置仍可重试" }
                        )
                    }
                }
            )
        }
    }

    /**
     * Sets the same flag a background load failure sets.
     */
    fun deferLoadError() = mutableSetup.update { it.copy(deferredLoadError = true) }
}
