/*
 * Implements FeedbackSink's sharing and saving through the WeChat share repository, the share-link
 * remote source and the media store. Images arrive as base64, optionally with a data-URI prefix,
 * are decoded to bitmaps and recycled once the share or save call finishes. Every method returns
 * Result<Unit>, discarding repository success values.
 */
package app.coach.ui2

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import app.coach.ClassSessionBrief
import com.cyrovia.app.data.repository.ShareRemoteSource
import com.cyrovia.app.data.repository.WeChatShareRepository
import com.cyrovia.app.data.repository.WeChatShareContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class WeChatShareHelper(
    val weChatShareRepository: WeChatShareRepository,
    private val context: Context,
    private val shareRemoteSource: ShareRemoteSource,
) : FeedbackSink {
    override suspend fun shareWithThumbnail(
        title: String,
        description: String,
        imageBase64: String,
    ): Result<Unit> {
        // Decode base64 image to Bitmap
        val bitmap: Bitmap? = runCatching {
            // substringAfter returns the whole string when no base64, prefix exists; any decode
            // failure leaves bitmap null and the share goes out without a thumbnail.
            val bytes = Base64.decode(imageBase64.substringAfter("base64,"), Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }.getOrNull()

        try {
            val content = WeChatShareContent(
                title = title,
                description = description,
                path = "",
                webpageUrl = "https://www.demo-app.example",
                thumbUrl = null,
                thumbBitmap = bitmap,
            )
            return weChatShareRepository.shareLink(content).map { }
        } finally {
            // Runs whether shareLink returns or throws.
            bitmap?.recycle()
        }
    }

    override suspend fun shareWebPage(
        title: String,
        description: String,
        webUrl: String,
    ): Result<Unit> {
        // Here the given URL goes into path, while webpageUrl keeps the fixed address.
        val content = WeChatShareContent(
            title = title,
            description = description,
            path = webUrl,
            webpageUrl = "https://www.demo-app.example",
            thumbUrl = null,
        )
        return weChatShareRepository.shareLink(content).map { }
    }

    override suspend fun shareToWeChat(session: ClassSessionBrief): Result<Unit> {
        // A failed link request returns its failure directly from the function via the non-local
        // return.
        val link = shareRemoteSource.createShareLink("class_session", session.matchId, "wechat_session")
            .getOrElse { return Result.failure(it) }
        return weChatShareRepository.shareMiniProgram(
            WeChatShareContent(link.fallbackUrl, link.miniProgramPath, link.title, link.description, link.thumbUrl),
        ).map { }
    }

    /** Saves the image to the phone's Pictures as a PNG named after [title]. */
    override suspend fun save(imageBase64: String, title: String): Result<Unit> = withContext(Dispatchers.IO) {
        // On the IO dispatcher, runCatching turns every error below, including the error() calls,
        // into a failure Result.
        runCatching {
            val bytes = Base64.decode(imageBase64.substringAfter("base64,"), Base64.DEFAULT)
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: error("图片无效")
            try {
                val values = ContentValues().apply {
                    // The timestamp suffix gives repeated saves of one title distinct names.
                    put(MediaStore.Images.Media.DISPLAY_NAME, "$title-${System.currentTimeMillis()}.png")
                    put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                    // RELATIVE_PATH is only set from API 29, where the column exists.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                    }
                }
                val resolver = context.contentResolver
                val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: error("保存失败")
                // use closes the stream; the error fires only when openOutputStream returns null.
                // PNG ignores the quality value.
                resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } ?: error("保存失败")
                Unit
            } finally {
                bitmap.recycle()
            }
        }
    }
}
