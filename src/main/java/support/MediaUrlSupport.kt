package support

/**
 * The absolute form of a media URL: trimmed, a scheme-relative "//host/..." given https; null for
 * a blank value or one that is not an http(s) URL.
 */
fun normalizeMediaUrlForItem(raw: String?): String? {
    val url = raw?.trim().orEmpty()
    return when {
        url.isEmpty() -> null
        url.startsWith("//") -> "https:$url"
        url.startsWith("http://", ignoreCase = true) || url.startsWith("https://", ignoreCase = true) -> url
        else -> null
    }
}
