/*
 * Bundles the chosen DmPolicy, two privacy flags, and the list of DmPolicy options.
 */
package com.cyrovia.app.data.repository

data class PrivacySettings(
    val dmPolicy: DmPolicy,
    val hideProfile: Boolean,
    val allowDiaryMention: Boolean,
    val dmPolicyOptions: List<DmPolicy>
)
