/*
 * Declares where an unsent feedback draft is kept: a preferences DataStore on Context named
 * help_feedback_draft, with string keys for type, content, contact and screenshots.
 */
package app.feedback

import android.content.Context
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

// Preferences store that keeps the unsent feedback draft.
val Context.feedbackDraftStore by preferencesDataStore("help_feedback_draft")

val draftTypeKey = stringPreferencesKey("draft_type")

val draftContentKey = stringPreferencesKey("draft_content")

val draftContactKey = stringPreferencesKey("draft_contact")

val draftScreenshotsKey = stringPreferencesKey("draft_screenshots")
