package app.profile.ui

/** Another player's profile page: loading ([ProfileLoading]), shown ([ProfileSuccessState]) or failed. */
abstract class ProfileUiState

/** The profile could not be loaded; [message] says why. */
data class ProfileError(val message: String) : ProfileUiState()
