package diary

import app.ui.components.MatchFormComposables
import app.ui.components.SettingsUiState
import media.SelectedMedia

/**
 * Immutable snapshot replaced through copy. match stays null until one is chosen, and the loader
 * applies the initial match id only while it is still null.
 */
data class DiaryUiState(
    val step: PlanLabels,
    val photos: List<SelectedMedia>,
    val template: SettingsUiState,
    val title: kotlin.String,
    val titleEdited: kotlin.Boolean,
    val venue: kotlin.String,
    val duration: kotlin.String,
    val note: kotlin.String,
    val dateMillis: kotlin.Long,
    val match: DiaryMatchOption?,
    val matchOptions: List<DiaryMatchOption>,
    val matchOptionsLoading: kotlin.Boolean,
    val showMatchPicker: kotlin.Boolean,
    val partners: List<SportsmateProfile>,
    val excludedPartnerIds: Set<kotlin.String>,
    val partnersLoading: kotlin.Boolean,
    val consent: kotlin.Boolean,
    val consentHighlight: kotlin.Boolean,
    val publishing: kotlin.Boolean,
    val published: kotlin.Boolean,
    val publishedPostId: kotlin.String?,
    val sharingTarget: DiaryShareTarget?,
    val previewVariant: MatchFormComposables,
    val showExitConfirm: kotlin.Boolean,
    val xhsGuide: XiaohongShuGuideState?,
)
