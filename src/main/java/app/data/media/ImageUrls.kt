package app.data.media

import media2.MediaUrls

/** A stored image path as a full URL on the media host; full URLs stay as they are. */
fun toFullImageUrl(path: String): String = MediaUrls.normalize(path) ?: path

/**
 * The [variant] (such as preview1080) of an image on the app's own media hosts; other URLs, and
 * URLs that already name the variant, stay as they are.
 */
fun imageVariantUrl(url: String?, variant: String): String? {
    if (url == null) return null
    val ownHost = url.contains("://media.app.example") || url.contains("://share.app.example")
    return if (ownHost && !url.contains("/$variant")) "$url/$variant" else url
}
