/*
 * Holds the fields of a new post and turns them into the snake_case JSON request body, leaving out
 * optional text fields that are null or blank.
 */
package com.cyrovia.app.data.repository

import org.json.JSONArray
import org.json.JSONObject

data class PostCreateRequest(
    val contentText: String,
    val mediaIds: ArrayList<String>,
    val visibility: String,
    val locationText: String?,
    val cityCode: String?,
    val matchId: String? = null,
    val postType: String? = "normal",
    val consentConfirmed: Boolean = false,
) {
    fun toJson(): JSONObject {
        val json = org.json.JSONObject()
        json.put("content_text", contentText)
        json.put("media_ids", JSONArray().apply { mediaIds.forEach { put(it) } })
        json.put("visibility", visibility)
        // A null or blank location, city or match value is left out of the body rather than sent
        // as an empty string.
        locationText?.takeIf { it.isNotBlank() }?.let { json.put("location_text", it) }
        cityCode?.takeIf { it.isNotBlank() }?.let { json.put("city_code", it) }

        matchId?.takeIf { it.isNotBlank() }?.let { json.put("match_id", it) }
        // Only diary posts send post_type and consent_confirmed; for the default "normal" type, or
        // null, both keys are absent.
        if (postType == "diary") {
            json.put("post_type", "diary")
            json.put("consent_confirmed", consentConfirmed)
        }

        return json
    }
}
