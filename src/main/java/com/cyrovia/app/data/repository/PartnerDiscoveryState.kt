package com.cyrovia.app.data.repository

/**
 * The partner-discovery settings as PartnerRepository holds them: the loaded profile, the busy
 * flags, the last error, where a pending confirmation came from and a nickname edited at the gate.
 */
data class PartnerDiscoveryState(
    val profile: PartnerDiscoveryProfile? = null,
    val loading: Boolean = false,
    val saving: Boolean = false,
    val error: String? = null,
    val confirmationSource: String? = null,
    val nickname: String? = null,
) {
    /** This state with the gate form's answers: the nickname to save (null keeps the stored one) and the city. */
    fun withEditedProfile(nickname: String?, cityCode: String): PartnerDiscoveryState =
        copy(nickname = nickname, profile = profile?.copy(cityCode = cityCode))
}
