package app.feedback

import android.content.Context
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Keeps the unsent help-feedback draft in the feedback draft store. */
class DraftStoreHolder(private val context: Context) {
    /** The saved draft; an empty draft reads as null. */
    val draftFlow: Flow<FeedbackDraft?> = context.feedbackDraftStore.data.map { prefs ->
        val draft = FeedbackDraft(
            type = prefs[draftTypeKey],
            content = prefs[draftContentKey].orEmpty(),
            contactInfo = prefs[draftContactKey].orEmpty(),
            screenshotUriStrings = prefs[draftScreenshotsKey]?.split('\n')?.filter { it.isNotBlank() }.orEmpty(),
        )
        if (draft.isEmpty()) null else draft
    }

    /** Saves the draft; a field left empty removes what was stored for it. */
    suspend fun saveDraft(draft: FeedbackDraft) {
        context.feedbackDraftStore.edit { prefs ->
            if (draft.type != null) prefs[draftTypeKey] = draft.type else prefs.remove(draftTypeKey)
            if (draft.content.isNotBlank()) prefs[draftContentKey] = draft.content else prefs.remove(draftContentKey)
            if (draft.contactInfo.isNotBlank()) prefs[draftContactKey] = draft.contactInfo else prefs.remove(draftContactKey)
            // Screenshot URIs are stored one per line.
            if (draft.screenshotUriStrings.isNotEmpty()) {
                prefs[draftScreenshotsKey] = draft.screenshotUriStrings.joinToString("\n")
            } else {
                prefs.remove(draftScreenshotsKey)
            }
        }
    }

    suspend fun clearDraft() {
        context.feedbackDraftStore.edit { it.clear() }
    }
}
