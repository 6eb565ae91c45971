package privacy

import app.format.ThemeMode
import com.cyrovia.app.data.repository.PrivacySettings

/** The privacy switch whose save is in flight. */
enum class PrivacyField { DiaryMention, DmPolicy, HideProfile }

/**
 * The privacy and safety screen: the server's privacy settings ([saving] names the switch being
 * saved), the local theme mode and the partner-discovery opt-out.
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
)
