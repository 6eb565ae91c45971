/*
 * Reads an image's size as displayed, without decoding its pixels. One stream pass decodes only
 * the bounds, and a second reads the EXIF orientation. Width and height are swapped when the
 * orientation is a quarter turn. Any exception gives null.
 */
package media

import android.content.Context
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.net.Uri

internal object ImageSizeReader {

    // Orientations that turn the image by 90 or 270 degrees, swapping width and height
    private val rotationOrientations = setOf(
        ExifInterface.ORIENTATION_ROTATE_90,
        ExifInterface.ORIENTATION_ROTATE_270,
        ExifInterface.ORIENTATION_TRANSPOSE,
        ExifInterface.ORIENTATION_TRANSVERSE
    )

    fun readImageSize(
        context: Context,
        uri: Uri
    ): ImageSize? = runCatching {
        val resolver = context.contentResolver
        val bounds = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }

        // Decoding bounds uses up this stream, so the orientation is read from a second one.
        resolver.openInputStream(uri)?.use { input ->
            BitmapFactory.decodeStream(input, null, bounds)
        }

        // If the stream cannot be opened or the bounds cannot be read, width or height is
        // non-positive, and this returns null from readImageSize.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null

        // A missing stream or tag counts as normal, which keeps the decoded size.
        val orientation = resolver.openInputStream(uri)?.use { input ->
            ExifInterface(input).getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
        } ?: ExifInterface.ORIENTATION_NORMAL

        val width = bounds.outWidth
        val height = bounds.outHeight

        // For example, a 4000x3000 photo tagged ROTATE_90 comes back as 3000x4000.
        if (orientation in rotationOrientations) {
            ImageSize(
                width = height,
                height = width
            )
        } else {
            ImageSize(
                width = width,
                height = height
            )
        }
    }.getOrNull()

    /** An image's size as shown, after its EXIF rotation. */
    data class ImageSize(val width: Int, val height: Int)
}
