/*
 * Small helpers for image loading: quiet closing, a MIME type from a URL's extension, a
 * per-ImageView RequestManager kept as a view tag, asset-URI detection, and mapping a size to
 * pixels. Shared bitmap configs and empty headers sit alongside them.
 */
package app.image2

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.MimeTypeMap
import android.widget.ImageView
import app.size.PixelDimension
import app.size.Scale
import app.ui.classsession.Dimension
import app.ui.screens.RequestManager
import com.cyrovia.app.R
import okhttp3.Headers
import java.io.Closeable

internal fun closeQuietly(closeable: Closeable) {
    try {
        closeable.close()
    } catch (closeable: RuntimeException) {
        throw closeable
    } catch (_: Exception) {}
}

internal fun getMimeType(map: MimeTypeMap, str: String?): String? {
    if (str == null || str.isBlank()) return null
    // Example: a/photo.jpg?w=1#top becomes a/photo.jpg, then photo.jpg, then jpg. A name without a
    // dot gives an empty extension.
    val strSubstringBeforeLast = str.substringBeforeLast('#').substringBeforeLast('?')
    return map.getMimeTypeFromExtension(
        strSubstringBeforeLast.substringAfterLast('/', strSubstringBeforeLast).substringAfterLast('.', ""),
    )
}

internal fun getRequestManager(imageView: ImageView): RequestManager {
    val requestManagerView = imageView.getTag(R.id.coil_request_manager) as? RequestManager
    if (requestManagerView != null) return requestManagerView

    // The tag is checked again under the view's lock, so two callers cannot attach two managers to
    // the same view.
    return synchronized(imageView) {
        val poolView = imageView.getTag(R.id.coil_request_manager) as? RequestManager
            ?: RequestManager().also {
                imageView.addOnAttachStateChangeListener(it)
                imageView.setTag(R.id.coil_request_manager, it)
            }
        poolView
    }
}

internal fun isAndroidAssetUri(uri: Uri): Boolean {
    return uri.scheme.equals("file") && uri.pathSegments.firstOrNull().equals("android_asset")
}

internal fun getSizeDimension(size: Dimension, scale: Scale): Int {
    return when (size) {
        is PixelDimension -> size.px
        else -> when (scale) {
            Scale.FILL -> Int.MIN_VALUE
            Scale.FIT -> Int.MAX_VALUE
        }
    }
}

internal val preferredConfigs = arrayOf(Bitmap.Config.ARGB_8888, Bitmap.Config.RGBA_F16)
internal val hardwareConfig = Bitmap.Config.HARDWARE
internal val defaultHeaders = Headers.Builder().build()
