/*
 * Holds the state of the personal settings screen, including load, save and upload flags, the
 * user, and location region data.
 */
package app.profile.ui

import com.cyrovia.app.data.appwrite.UserDocument

/**
 * Every field has an idle or empty default, so a fresh instance means nothing is loaded or saved.
 */
data class PersonalSettingsUiState(
    val isLoading: Boolean = false,
    val isSaving: Boolean = false,
    val isSaved: Boolean = false,
    val user: UserDocument? = null,
    val errorMessage: String? = null,
    val uploadProgress: Boolean = false,
    val previewAvatar: Any? = null,
    val locationRegions: List<Any> = emptyList(),
    val isLocationRegionsLoading: Boolean = false,
    val locationRegionsError: String? = null,
    val saveMessage: String? = null,
)
