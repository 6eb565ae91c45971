package media2

import java.net.URI

/** Object-storage keys and their public URLs on the media host. */
object MediaUrls {
    const val PUBLIC_BASE = "https://media.courtapp.example"

    /** The key part of a media URL ("videos/original/a.mp4"), or null when it has none. */
    fun extractPath(url: String): String? =
        runCatching { URI(url.trim()).path }.getOrNull()?.trimStart('/')?.takeIf { it.isNotBlank() }

    /** A storage key without surrounding blanks or leading slashes; blank gives null. */
    fun normalizePath(path: String?): String? = path?.trim()?.trimStart('/')?.takeIf { it.isNotBlank() }

    fun buildUrl(path: String): String = "$PUBLIC_BASE/" + path.trimStart('/')
}
