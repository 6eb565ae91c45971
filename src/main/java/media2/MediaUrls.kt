package media2

import com.cyrovia.app.data.appwrite.AppwriteConfig
import java.net.URI

/**
 * Stored media paths (such as videos/cover/abc.jpg) and their URLs on the public media host.
 */
object MediaUrls {
    /** The public URL of a stored [path]. */
    fun buildUrl(path: String): String =
        AppwriteConfig.COS_PUBLIC_BASE_URL.trimEnd('/') + "/" + path.trim().trimStart('/')

    /** The path of [url] without its leading slash, query or fragment; null when it has none. */
    fun extractPath(url: String): String? =
        runCatching { URI(url.trim()).path }.getOrNull()?.trimStart('/')?.takeIf { it.isNotBlank() }

    /** A stored path, trimmed and without leading slashes; null when blank. */
    fun normalizePath(path: String?): String? = path?.trim()?.trimStart('/')?.takeIf { it.isNotBlank() }

    /** [raw] as a full URL: URLs stay as they are, bare paths go on the media host; null when blank. */
    fun normalize(raw: String?): String? {
        val value = raw?.trim()?.takeIf { it.isNotBlank() } ?: return null
        return if (value.startsWith("http", ignoreCase = true)) value else buildUrl(value)
    }
}
