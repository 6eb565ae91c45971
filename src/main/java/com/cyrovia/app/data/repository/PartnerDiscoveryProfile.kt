/*
 * Immutable profile data for partner discovery: visibility, onboarding and confirmation flags,
 * consent details, location and match preferences, plus an empty companion for extensions.
 */
package com.cyrovia.app.data.repository

data class PartnerDiscoveryProfile(
    val visibility: String,
    val needsConfirmation: Boolean,
    val needsBasicProfile: Boolean,
    val onboardingCompleted: Boolean,
    val confirmationVersion: String,
    val consentVersion: String?,
    val consentAt: String?,
    val cityCode: String,
    val cityName: String,
    val district: String,
    val matchType: String,
    val note: String,
) {
    companion object
}
