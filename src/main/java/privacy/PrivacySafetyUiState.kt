package privacy

import app.format.ThemeMode
import com.cyrovia.app.data.repository.PrivacySettings

/** The privacy switch whose save is in flight. */
enum class PrivacyField { DiaryMention, DmPolicy, HideProfile }

/**
 * The privacy and safety screen: the server's privacy settings ([saving] names the switch being
 * saved), the local theme mode and the partner-discovery opt-out (hidden, as PartnerRepository last read it).
 */
data class PrivacySafetyUiState(
    val loading: Boolean = true,
    val loadError: String? = null,
    val settings: PrivacySettings? = null,
    val saving: PrivacyField? = null,
    val themeMode: ThemeMode,
    val partnerFeatureAvailable: Boolean = true,
    val featureEnabledResolved: Boolean = false,
    val partnerSettingsSaving: Boolean = false,
    val partnerSettingsConfirmPending: Boolean = false,
    val partnerHidden: Boolean = false,
    val partnerLoading: Boolean = false,
    val partnerError: String? = null,
) {
    val partnerSaving: Boolean get() = partnerSettingsSaving
    val partnerPending: Boolean get() = partnerSettingsConfirmPending
}

/** The privacy page's state under the name that PrivacyUi and TmFormContent give it. */
typealias PrivacySafetyState = PrivacySafetyUiState
