package com.cyrovia.app.data.repository

import org.json.JSONObject

/** The first of keys holding a non-blank string, trimmed; a JSON null counts as absent. */
internal fun JSONObject.firstNonBlankString(vararg keys: String): String? =
    keys.firstNotNullOfOrNull { key ->
        if (isNull(key)) null else optString(key, "").trim().takeIf { it.isNotEmpty() }
    }
