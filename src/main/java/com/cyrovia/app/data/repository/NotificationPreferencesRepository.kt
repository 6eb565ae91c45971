package com.cyrovia.app.data.repository

import app.feedback.NotificationPreferenceState
import settingsui.NotificationPreferences

/** The user's notification switches kept on the server; AuthGuardedRunner answers it. */
interface NotificationPreferencesRepository {
    suspend fun getPreferences(): Result<NotificationPreferences>

    /** Saves [state] and returns the switches as the server stored them. */
    suspend fun savePreferences(state: NotificationPreferenceState): Result<NotificationPreferenceState>
}
