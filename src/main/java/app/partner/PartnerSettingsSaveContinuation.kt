/*
 * Finishes saving partner discovery settings. When turning visible with a required location, it
 * first saves the nickname and location, then builds a ProfileUpdate and saves it through the
 * repository. saving is raised at the start and lowered when the profile save fails or the partner
 * save completes, with errors written into mutableSetup. Account checks around each suspending
 * call stop stale work.
 */
package app.partner

import com.cyrovia.app.data.repository.PartnerDiscoveryProfile
import com.cyrovia.app.data.repository.PartnerDiscoveryState
import com.cyrovia.app.data.repository.ProfileUpdate
import com.cyrovia.app.feature.partner.PartnerDiscoveryGateViewModel
import kotlinx.coroutines.flow.update

internal suspend fun PartnerDiscoveryGateViewModel.saveSettingsContinuation(
    accountId: String,
    requestVersion: Int,
    nextVisible: Boolean,
    requiresLocation: Boolean,
    currentState: PartnerSetupUiState,
    currentInfo: PartnerDiscoveryState,
    currentSetup: PartnerDiscoveryProfile,
    province: String,
) {
    if (!isCurrentAccount(accountId, requestVersion)) return
    mutableSetup.update { it.copy(saving = true, error = null) }
    if (nextVisible && requiresLocation) {
        val nickname = currentState.nickname.trim()
        val profileSave = ComposeUtils.fetchWithLocation(users, accountId, nickname, currentState.location)
        if (!isCurrentAccount(accountId, requestVersion)) return
        if (profileSave.isFailure) {
            mutableSetup.update {
                it.copy(
                    saving = false,
                    error = profileSave.exceptionOrNull()?.message ?: "资料保存失败，请重试",
                )
            }
            // A failed profile save stops here, so the partner setting is never saved without its
            // location.
            return
        }
    }
    // Priority: the stored source, then the one found at start, then one derived from the current
    // setup.
    val confirmationSource = currentInfo.confirmationSource
        ?: initialSource
        ?: if (currentSetup.needsBasicProfile) "onboarding" else "upgrade"
    var update = ProfileUpdate(
        isPublic = nextVisible,
        vis = if (nextVisible) "public" else "hidden",
        source = confirmationSource,
    )
    // Location fields are sent only when turning visible with a required location; a null location
    // sends a null city and district.
    if (nextVisible && requiresLocation) {
        val location = currentState.location
        update = update.copy(
            prov = province,
            // A blank city falls back to the province name.
            city = location?.city?.let { city -> if (city.isBlank()) location.province else city },
            district = location?.district,
        )
    }
    if (!isCurrentAccount(accountId, requestVersion)) return
    val partnerSave = getRepository().save(update)
    if (!isCurrentAccount(accountId, requestVersion)) return
    partnerSave.exceptionOrNull()?.let { error ->
        mutableSetup.update {
            it.copy(error = error.message ?: "保存失败，请重试")
        }
    }
    // Runs whether or not the save failed, so an error stays shown while saving is cleared.
    mutableSetup.update { it.copy(saving = false) }
}
