/*
 * Reads a JSON object string into a map of its top-level keys; blank or malformed input gives an
 * empty map.
 */
package app.chat.ui

import org.json.JSONObject

fun parseJsonMap(json: String?): Map<String, Any?> {
    if (json.isNullOrBlank()) return emptyMap()
    return try {
        val obj = JSONObject(json)
        val map = mutableMapOf<String, Any?>()
        for (key in obj.keys()) {
            map[key] = obj.opt(key)
        }
        map
    } catch (e: Exception) {
        emptyMap()
    }
}
