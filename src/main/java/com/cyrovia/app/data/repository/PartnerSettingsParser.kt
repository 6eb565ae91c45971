/*
 * Turns the partner-hub settings JSON into a PartnerDiscoveryProfile, rejecting input whose
 * partner object is missing or whose visibility is unrecognised, and filling defaults for absent
 * fields.
 */
package com.cyrovia.app.data.repository

import org.json.JSONObject

/**
 * Pure parser for the partner-hub settings JSON shape.
 */
internal object PartnerSettingsParser {
    fun parseSettings(settings: JSONObject?): PartnerDiscoveryProfile {
        // A null settings object, or one without a partner object, fails with
        // IllegalStateException.
        val partner = settings?.optJSONObject("partner")
            ?: throw IllegalStateException("\u627e\u642d\u5b50\u8bbe\u7f6e\u6ca1\u6709\u52a0\u8f7d\u51fa\u6765")
        val visibilityStatus = partner.optString("visibility")
        // optString yields an empty string for a missing key, so an absent visibility also throws;
        // only pending, public or hidden pass.
        if (visibilityStatus !in listOf("pending", "public", "hidden")) {
            throw IllegalStateException("\u627e\u642d\u5b50\u8bbe\u7f6e\u6ca1\u6709\u52a0\u8f7d\u51fa\u6765")
        }
        // Consent fields become null when the key is missing, JSON null or blank; city, district
        // and note fall back to empty strings.
        return PartnerDiscoveryProfile(
            visibility = visibilityStatus,
            needsConfirmation = partner.optBoolean("needs_confirmation", true),
            needsBasicProfile = partner.optBoolean("needs_basic_profile", true),
            onboardingCompleted = partner.optBoolean("onboarding_completed", false),
            confirmationVersion = partner.optString("confirmation_version", "2026-10-24"),
            consentVersion = partner.isNull("consent_version")
                .let { if (it) null else partner.optString("consent_version").takeIf { v -> v.isNotBlank() } },
            consentAt = partner.isNull("consent_at")
                .let { if (it) null else partner.optString("consent_at").takeIf { v -> v.isNotBlank() } },
            cityCode = partner.optString("city_code"),
            cityName = partner.optString("city_name"),
            district = partner.optString("district"),
            matchType = partner.optString("match_type", "any"),
            note = partner.optString("note"),
        )
    }
}
