/*
 * Immutable state of the identity verification form: entered name and ID number, progress flags,
 * status and messages.
 */
package app.profile.ui

import identity.IdentityVerificationStatus

data class PersonalVerificationUiState(
    val isLoading: Boolean = false,
    val isSubmitting: Boolean = false,
    val realName: String = "",
    val idCard: String = "",
    val status: IdentityVerificationStatus? = null,
    val errorMessage: String? = null,
    val submitMessage: String? = null,
)
