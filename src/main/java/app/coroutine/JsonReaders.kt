package app.coroutine

import org.json.JSONObject

/** The value under [name] as a string; null when it is absent, JSON null or blank. */
internal fun JSONObject.optStringOrNull(name: String): String? =
    if (isNull(name)) null else optString(name).takeIf { it.isNotBlank() }

/** The value under [name] as an int; null when it is absent, JSON null or not a number. */
internal fun JSONObject.optIntOrNull(name: String): Int? =
    if (isNull(name)) null else (opt(name) as? Number)?.toInt() ?: optString(name).toIntOrNull()
