/*
 * Handles each flow emission: kind 0 reloads the partner model, and any other kind copies an
 * emitted PartnerDiscoveryState into the model's _uiState.
 */
package app.home.ui

import com.cyrovia.app.data.repository.PartnerDiscoveryState
import com.cyrovia.app.feature.partner.PartnerViewModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/** `PlayIntentViewModel.changed` → 重拉找搭子状态（kind 0），或本地同步找搭子快照（kind 1）。 */
class PartnerStateCollector(
    private val model: PartnerViewModel,
    private val kind: Int,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (kind) {
            // The emitted value is ignored; only the arrival of an event matters.
            0 -> model.reloadQuietly()
            else -> {
            // Kind 1 expects every emitted value to be a PartnerDiscoveryState; any other value throws
            // ClassCastException.
            val s = value as PartnerDiscoveryState
            // myPublic is true only for a public profile whose consent and confirmation versions
            // match and which needs no confirmation; discoveryLoading stays true while neither a
            // profile nor an error has arrived, e.g. for a first state where both are null.
            model._uiState.update {
                it.copy(
                    myPublic = s.profile != null
                        && s.profile.visibility == "public"
                        && s.profile.consentVersion == s.profile.confirmationVersion
                        && !s.profile.needsConfirmation,
                    myNote = s.profile?.note.orEmpty(),
                    myMatchType = s.profile?.matchType ?: "any",
                    togglingPublic = s.saving,
                    discoveryLoading = s.loading || (s.profile == null && s.error == null),
                    discoveryPending = s.profile?.visibility == "pending",
                    discoveryError = s.error,
                )
            }
            }
        }
    }
}
