package util

import org.json.JSONObject

/** Number fields of the server's JSON, which may come under several key spellings. */
object JsonNumbers {
    /** The first of [keys] holding a number (or a numeric string), as an Int; null when none does. */
    fun firstInt(json: JSONObject, vararg keys: String): Int? =
        keys.firstNotNullOfOrNull { key ->
            when (val value = json.opt(key)) {
                is Number -> value.toInt()
                is String -> value.trim().toIntOrNull()
                else -> null
            }
        }
}
