package urls

/**
 * A media reference as a loadable URL: full http(s) URLs stay, protocol-relative ones get https,
 * and a bare storage key is put under the public media host. Blank gives null.
 */
fun normalizeMediaUrl(raw: String?): String? {
    val value = raw?.trim()?.takeIf { it.isNotEmpty() && it != "null" } ?: return null
    return when {
        value.startsWith("http://", ignoreCase = true) || value.startsWith("https://", ignoreCase = true) -> value
        value.startsWith("//") -> "https:$value"
        value.startsWith("content://") || value.startsWith("file://") -> value
        else -> "https://media.courtapp.example/" + value.trimStart('/')
    }
}
