package com.cyrovia.app.data.repository

/**
 * The partner-discovery settings as PartnerRepository holds them: the loaded profile, the busy
 * flags, the last error and where a pending confirmation came from.
 */
data class PartnerDiscoveryState(
    val profile: PartnerDiscoveryProfile? = null,
    val loading: Boolean = false,
    val saving: Boolean = false,
    val error: String? = null,
    val confirmationSource: String? = null,
)
