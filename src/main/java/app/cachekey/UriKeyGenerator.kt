package app.cachekey

import android.content.ContentResolver
import android.content.res.Configuration
import android.net.Uri

class UriKeyGenerator : z8.b_2 {
    override fun a(data: Any, options: d9.m_2): String? {
        // Only Uri data is accepted; any other type throws ClassCastException.
        val uri = data as Uri
        // For android resources the night-mode bits of the current configuration become part of the key,
        // since they can select a different resource.
        return if (uri.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            "$uri-${options.a.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK}"
        } else {
            // Other URIs are keyed by their text alone, so the configuration never changes their
            // key.
            uri.toString()
        }
    }
}
