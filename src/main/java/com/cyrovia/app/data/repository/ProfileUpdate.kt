package com.cyrovia.app.data.repository

import org.json.JSONObject

/**
 * A change to the partner-discovery profile: its visibility (with where the change came from and
 * the consent answer), its city or the nickname. Null fields are left as they are.
 */
data class ProfileUpdate(
    val visibility: String? = null,
    val source: String? = null,
    val agreed: Boolean? = null,
    val postalCode: String? = null,
    val city: String? = null,
    val district: String? = null,
    val nickname: String? = null,
) {
    fun toJson(): JSONObject = JSONObject().apply {
        put("action", "partner_update")
        visibility?.let { put("visibility", it) }
        source?.let { put("source", it) }
        agreed?.let { put("agreed", it) }
        postalCode?.let { put("city_code", it) }
        city?.let { put("city_name", it) }
        district?.let { put("district", it) }
        nickname?.let { put("nickname", it) }
    }
}
