/*
 * Identity verification flag plus female-only and verified-only hosting permissions, with optional
 * hints.
 */
package com.cyrovia.app.model

data class HostCapabilities(
    val identityVerified: Boolean,
    val canHostFemaleOnly: Boolean,
    val canHostVerifiedOnly: Boolean,
    val femaleOnlyHint: String?,
    val verifiedOnlyHint: String?,
)
