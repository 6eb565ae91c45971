/*
 * Implements the picker's image-loading interface with Coil and saves JPEG bytes into a fixed
 * Pictures subfolder. Every load method calls loadWithCoil, which maps the path string to a Uri, a
 * File or a plain string and enqueues a request aimed at the view. saveImage runs on the IO
 * dispatcher. It inserts through MediaStore on Android Q and later, and writes a file and triggers
 * a media scan on older releases. toJpegBytes produces the byte array those save paths take.
 */
package media

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.ImageView
import androidx.annotation.RequiresApi
import coil.imageLoader
import coil.request.ImageRequest
import coil.request.videoFrameMicros
import com.luck.picture.lib.engine.ImageEngine
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CoilImageEngine : ImageEngine {

    override fun loadImage(
        context: Context,
        imageView: ImageView,
        path: String?,
        width: Int,
        height: Int
    ) {
        // Only this overload constrains the request size. The others pass EmptyConfigBlock and add
        // no options.
        loadWithCoil(imageView, path) {
            size(width, height)
        }
    }

    override fun loadImage(
        context: Context,
        path: String?,
        imageView: ImageView
    ) {
        loadWithCoil(imageView, path, EmptyConfigBlock)
    }

    override fun loadAlbumCover(
        context: Context,
        path: String?,
        imageView: ImageView
    ) {
        loadWithCoil(imageView, path, EmptyConfigBlock)
    }

    /**
     * Pause and resume do nothing, so requests keep running.
     */
    override fun pauseRequests(context: Context) = Unit
    override fun resumeRequests(context: Context) = Unit

    override fun loadGridImage(
        context: Context,
        path: String?,
        imageView: ImageView
    ) {
        loadWithCoil(imageView, path, EmptyConfigBlock)
    }

    /**
     * Any exception thrown by the helpers, including their checkNotNull and error calls, comes
     * back as a failed Result instead of propagating.
     */
    suspend fun saveImage(
        context: Context,
        imageBytes: ByteArray,
        fileName: String
    ): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            // RELATIVE_PATH and IS_PENDING are used only on Q and later. Older releases write
            // straight to the public directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                saveToMediaStore(context, imageBytes, fileName)
            } else {
                saveToFile(context, imageBytes, fileName)
            }
        }
    }

    companion object {

        /**
         * The class has no fields, so these two instances share no state.
         */
        val instance = CoilImageEngine()
        val instanceAlt = CoilImageEngine()

        private fun loadWithCoil(
            imageView: ImageView,
            path: String?,
            configBlock: ImageRequest.Builder.() -> Unit
        ) {
            val data: Any? = when {
                path == null -> null
                path.startsWith("content://") ||
                    path.startsWith("file://") -> Uri.parse(path)
                path.startsWith("/") -> File(path)
                else -> path
            }

            imageView.context.imageLoader.enqueue(
                ImageRequest.Builder(imageView.context).apply {
                    data(data)
                    target(imageView)
                    crossfade(100)
                    // When a video decoder handles the request, this picks the frame 1000
                    // microseconds in.
                    videoFrameMicros(1000)
                    // Applied last, so the caller's block can override the defaults set above.
                    apply(configBlock)
                }.build()
            )
        }

        /**
         * A HARDWARE bitmap is first copied to an ARGB_8888 bitmap. Either way, it is compressed
         * in memory at JPEG quality 92.
         */
        fun toJpegBytes(bitmap: Bitmap): ByteArray =
            if (bitmap.config == Bitmap.Config.HARDWARE) {
                bitmap.copy(Bitmap.Config.ARGB_8888, false)
            } else {
                bitmap

            }.let { source ->
                ByteArrayOutputStream().use { output ->
                    source.compress(
                        Bitmap.CompressFormat.JPEG,
                        92,
                        output
                    )

                    output.toByteArray()
                }
            }

        /**
         * The row is inserted with IS_PENDING set to 1 so the file stays hidden while it is
         * incomplete. The bytes are then written, and the flag is cleared.
         */
        @RequiresApi(Build.VERSION_CODES.Q)
        fun saveToMediaStore(
            context: Context,
            imageBytes: ByteArray,
            fileName: String
        ) {

            val resolver = context.contentResolver
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, "$fileName.jpg")
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                put(
                    MediaStore.Images.Media.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES + "/网球伴侣"
                )
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }

            // insert can return null, and checkNotNull turns that into an IllegalStateException.
            val uri = checkNotNull(
                resolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values
                )
            ) { "无法写入相册" }

            try {
                // use returns Unit after the write, so a null here means the stream could not be
                // opened.
                checkNotNull(
                    resolver.openOutputStream(uri)?.use { output ->
                        output.write(imageBytes)
                    }
                ) { "无法写入相册" }

                // Clearing values first makes the update change only IS_PENDING.
                values.clear()
                values.put(
                    MediaStore.Images.Media.IS_PENDING,
                    0
                )

                resolver.update(uri, values, null, null)
            } catch (error: Exception) {
                // Deleting the pending row means a failed save leaves no entry. Rethrowing lets
                // saveImage report the error.
                resolver.delete(uri, null, null)
                throw error
            }

        }

        @Suppress("DEPRECATION")
        fun saveToFile(
            context: Context,
            imageBytes: ByteArray,
            fileName: String
        ) {

            // On older releases the folder is created if it is absent, and writeBytes overwrites
            // any file with the same name.
            val directory = File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES
                ),
                "网球伴侣"
            )

            if (!directory.exists() && !directory.mkdirs()) {
                error("无法写入相册")
            }

            val file = File(directory, "$fileName.jpg")
            file.writeBytes(imageBytes)
            // Scanning makes the new file visible to other apps through the media index.
            MediaScannerConnection.scanFile(
                context,
                arrayOf(file.absolutePath),
                arrayOf("image/jpeg"),
                null
            )
        }
    }
}
