package diary

import android.net.Uri

/**
 * Immutable snapshot replaced through copy. selectedMatch stays null until one is chosen, and the
 * initial match id is applied only while it is still null.
 */
data class DiaryUiState(
    val plan: PlanLabels,
    val photos: List<Uri>,
    val template: DiaryTemplate,
    val title: kotlin.String,
    val titleEdited: kotlin.Boolean,
    val venue: kotlin.String,
    val duration: kotlin.String,
    val note: kotlin.String,
    val publishedAt: kotlin.Long,
    val selectedMatch: DiaryMatchOption?,
    val matchOptions: List<DiaryMatchOption>,
    val matchesLoading: kotlin.Boolean,
    val showMatchPicker: kotlin.Boolean,
    val partners: List<SportsmateProfile>,
    val partnerUserIds: Set<kotlin.String>,
    val matchLinked: kotlin.Boolean,
    val consentChecked: kotlin.Boolean,
    val consentError: kotlin.Boolean,
    val publishing: kotlin.Boolean,
    val published: kotlin.Boolean,
    val createdPostId: kotlin.String?,
    val shareBusy: DiaryShareTarget?,
    val previewVariant: DiaryPreviewVariant,
    val requestingExit: kotlin.Boolean,
    val xhsGuide: XiaohongShuGuideState?,
)
