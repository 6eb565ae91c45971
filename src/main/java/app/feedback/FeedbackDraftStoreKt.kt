package app.feedback

import android.content.Context

// Preferences store that keeps the unsent feedback draft.
val Context.feedbackDraftStore by r0.e_2.h("help_feedback_draft")

/**
 * The draft fields are saved under these four keys in that store.
 */
val draftTypeKey = r0.l_2.v("draft_type")

val draftContentKey = r0.l_2.v("draft_content")

val draftContactKey = r0.l_2.v("draft_contact")

val draftScreenshotsKey = r0.l_2.v("draft_screenshots")
