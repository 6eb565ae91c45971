/*
 * Exposes PersonalInfoContent as a composable function value that forwards all nine arguments in
 * the same order.
 */
package app.profile.ui

import androidx.compose.runtime.Composable

val ProfileScreenLambda: @Composable (Boolean, Any?, Boolean, PersonalSettingsForm, String, String, Boolean, PersonalSettingsActions, Boolean) -> Unit =
    { showButton, profile, isLoading, form, displayName, avatarUrl, isSaving, actions, canClose ->
        PersonalInfoContent(showButton, profile, isLoading, form, displayName, avatarUrl, isSaving, actions, canClose)
    }
