package app.coach.ui2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import com.cyrovia.app.data.repository.WeChatShareRepository
import com.cyrovia.app.data.repository.WeChatShareContent

internal class WeChatShareHelper(
    val weChatShareRepository: WeChatShareRepository,
) : FeedbackSink {
    override suspend fun shareWithThumbnail(
        title: String,
        description: String,
        imageBase64: String,
    ): Result<Unit> {
        // Decode base64 image to Bitmap
        val bitmap: Bitmap? = runCatching {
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
            // map {} drops the repository's success value and keeps only success or failure.
            return weChatShareRepository.shareToSession(content).map { }
        } finally {
            // Recycled only after shareToSession returns, so the repository must be done with the
            // bitmap by then.
            bitmap?.recycle()
        }
    }

    override suspend fun shareWebPage(
        title: String,
        description: String,
        webUrl: String,
    ): Result<Unit> {
        val content = WeChatShareContent(
            title = title,
            description = description,
            path = webUrl,
            webpageUrl = "https://www.demo-app.example",
            thumbUrl = null,
        )
        return weChatShareRepository.shareToSession(content).map { }
    }
}
