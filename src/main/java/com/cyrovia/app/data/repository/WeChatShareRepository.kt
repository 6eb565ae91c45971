/*
 * Sends links, mini program cards and local images to WeChat through its open SDK, and opens the
 * WeChat app. Each share method builds a media object and wraps it in a WXMediaMessage with an
 * optional JPEG thumbnail. It then sends a SendMessageToWX request through the one IWXAPI that
 * getWxApi creates lazily. Share work runs on the IO dispatcher and resumes the caller with
 * success when sendReq returns true, a failure Result when it returns false, or a thrown
 * exception. Thumbnails come from createThumbnail, which center-crops to 500×400 and compresses
 * with compressJpeg; downloadThumbnail fetches remote images and returns null on any error.
 */
package com.cyrovia.app.data.repository

import android.content.Context
import com.cyrovia.app.data.appwrite.AppwriteConfig
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.Log
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URL
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Holds the context used to create the SDK API, and caches that API in wxApi for all later
 * requests.
 */
class WeChatShareRepository(@JvmField val context: Context) {

    /**
     * Stays null until the first getWxApi call; after that, the same instance serves every share
     * and open call.
     */
    private var wxApi: IWXAPI? = null

    /**
     * Creates the API and registers the app ID only while wxApi is null, so registration happens
     * once per repository instance and later calls return the cached API.
     */
    fun getWxApi(): IWXAPI {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true)
            wxApi!!.registerApp("YOUR_WECHAT_APP_ID")
        }
        return wxApi!!
    }

    /**
     * Goes through getWxApi, so a first install check also creates and registers the API.
     */
    fun isWeChatInstalled(): Boolean = getWxApi().isWXAppInstalled

    suspend fun shareToSession(content: WeChatShareContent2): Result<Unit> {
        return shareToScene(content, WeChatScene.SESSION)
    }

    suspend fun shareToTimeline(content: WeChatShareContent2): Result<Unit> {
        return shareToScene(content, WeChatScene.TIMELINE)
    }

    /** Shares a link as a mini program card to a WeChat chat. */
    suspend fun shareLink(content: WeChatShareContent): Result<Unit> = shareMiniProgram(content)

    /**
     * Shared by shareToSession and shareToTimeline, which differ only in scene: SESSION maps to
     * WXSceneSession and TIMELINE to WXSceneTimeline.
     */
    private suspend fun shareToScene(content: WeChatShareContent2, scene: WeChatScene): Result<Unit> {
        return withContext(Dispatchers.IO) {
            // The whole block runs synchronously on the IO dispatcher and resumes the continuation
            // before it returns. This includes any thumbnail download, which can wait on 5 s
            // connect and read timeouts.
            suspendCancellableCoroutine { continuation ->
                try {
                    val api = getWxApi()

                    val webPageObject = WXWebpageObject().apply {
                        webpageUrl = content.webpageUrl
                    }

                    val msg = WXMediaMessage(webPageObject).apply {
                        title = content.title
                        description = content.description
                        // thumbUrl is downloaded and cropped to 500×400, and a failed download sends
                        // the message with no thumbnail.
                        val thumbData = content.thumbUrl
                            ?.let { url -> downloadThumbnail(url) { bitmap -> createThumbnail(bitmap) } }
                        // A null thumbUrl also skips this assignment.
                        thumbData?.let { this.thumbData = it }
                        mediaTagName = "webpage"
                    }

                    val req = SendMessageToWX.Req().apply {
                        // Formed as "<tag>_<millis>".
                        transaction = generateTransaction(msg.mediaTagName)
                        message = msg
                        this.scene = when (scene) {
                            WeChatScene.SESSION -> SendMessageToWX.Req.WXSceneSession
                            WeChatScene.TIMELINE -> SendMessageToWX.Req.WXSceneTimeline
                        }
                    }

                    // A true return resumes with success at once; nothing here waits for WeChat to
                    // report what the user did with the message.
                    val result = api.sendReq(req)
                    if (result) {
                        continuation.resume(Result.success(Unit)) { }
                    } else {
                        continuation.resume(
                            Result.failure(
                                Exception("微信分享发送失败，请确保已安装微信并授权TennisMate")
                            )
                        ) { }
                    }
                } catch (e: Exception) {
                    // Exceptions reach the caller as throws rather than as Result.failure, so
                    // callers must handle both a failure Result, when sendReq returns false, and
                    // thrown exceptions.
                    continuation.resumeWithException(e)
                }
            }
        }
    }

    /**
     * Share a Mini Program card to WeChat.
     */
    suspend fun shareMiniProgram(content: WeChatShareContent): Result<Unit> {
        // Follows the same flow as shareToScene, but the message wraps a mini program object and
        // always goes to the chat scene.
        return withContext(Dispatchers.IO) {
            suspendCancellableCoroutine { continuation ->
                try {
                    val api = getWxApi()

                    val wxMiniProgramObject = com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject().apply {
                        webpageUrl = content.webpageUrl
                        userName = AppwriteConfig.INSTANCE.getWECHAT_MINI_PROGRAM_USER_NAME()
                        path = content.path
                        // A share ticket is never requested. The mini program type comes from the
                        // configuration.
                        withShareTicket = false
                        miniprogramType = AppwriteConfig.INSTANCE.getWECHAT_MINI_PROGRAM_TYPE()
                    }

                    val msg = WXMediaMessage(wxMiniProgramObject).apply {
                        title = content.title
                        description = content.description
                        // The bitmap handed in wins; else thumbUrl is downloaded.
                        val thumbData = content.thumbBitmap?.let { createThumbnail(it) }
                            ?: content.thumbUrl?.let { url -> downloadThumbnail(url) { bitmap -> createThumbnail(bitmap) } }
                        thumbData?.let { this.thumbData = it }
                        mediaTagName = "miniprogram"
                    }

                    val req = SendMessageToWX.Req().apply {
                        transaction = generateTransaction(msg.mediaTagName)
                        message = msg
                        scene = SendMessageToWX.Req.WXSceneSession
                    }

                    val result = api.sendReq(req)
                    if (result) {
                        continuation.resume(Result.success(Unit)) { }
                    } else {
                        continuation.resume(
                            Result.failure(Exception("微信分享发送失败，请确保已安装微信并授权TennisMate"))
                        ) { }
                    }
                } catch (e: Exception) {
                    continuation.resumeWithException(e)
                }
            }
        }
    }

    /**
     * Share a local image file to WeChat (as image message).
     * The image is compressed to JPEG ≤1.5MB and a 500×400 thumbnail is embedded.
     */
    suspend fun shareImageFile(imageFile: File, scene: WeChatScene): Result<Unit> {
        return withContext(Dispatchers.IO) {
            suspendCancellableCoroutine { continuation ->
                try {
                    val api = getWxApi()

                    // Load and compress the image
                    val originalBitmap = BitmapFactory.decodeFile(imageFile.absolutePath)
                        ?: return@suspendCancellableCoroutine continuation.resumeWithException(
                            Exception("无法读取图片文件")
                        )

                    // Thumbnail: 500×400
                    val thumbBytes = createThumbnail(originalBitmap)
                    // Image bytes: ≤1.5MB
                    val imgBytes = compressJpeg(originalBitmap, 1_500_000, maxWidth = 1920)

                    // Recycled only after both byte arrays exist, because createThumbnail and
                    // compressJpeg draw from it. compressJpeg recycles only its own scaled copy,
                    // never this bitmap.
                    originalBitmap.recycle()

                    val wxImageObject = com.tencent.mm.opensdk.modelmsg.WXImageObject().apply {
                        imageData = imgBytes
                    }

                    val msg = WXMediaMessage(wxImageObject).apply {
                        title = "圈子活动海报"
                        description = "来自 CyroVia"
                        // The title and description are fixed here rather than taken from the
                        // caller.
                        thumbData = thumbBytes
                    }

                    val req = SendMessageToWX.Req().apply {
                        transaction = generateTransaction("img")
                        message = msg
                        this.scene = when (scene) {
                            WeChatScene.SESSION -> SendMessageToWX.Req.WXSceneSession
                            WeChatScene.TIMELINE -> SendMessageToWX.Req.WXSceneTimeline
                        }
                    }

                    val result = api.sendReq(req)
                    if (result) {
                        continuation.resume(Result.success(Unit)) { }
                    } else {
                        continuation.resume(
                            Result.failure(Exception("微信分享图片发送失败，请确保已安装微信"))
                        ) { }
                    }
                } catch (e: Exception) {
                    continuation.resumeWithException(e)
                }
            }
        }
    }

    /** Opens WeChat on its chats, for a link the user pastes there. */
    fun openWeChatSession(): Result<Unit> = openWeChat()

    /** Opens WeChat, from where the user posts to Moments. */
    fun openWeChatMoments(): Result<Unit> = openWeChat()

    /**
     * check throws IllegalStateException with the message when openWXApp returns false.
     * runCatching turns that, and any exception from getWxApi, into a failure. Session and Moments
     * both land here, so neither asks WeChat for a particular screen.
     */
    private fun openWeChat(): Result<Unit> = runCatching {
        check(getWxApi().openWXApp()) { "未安装微信" }
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    /** JPEG compress with down-sizing: scale to maxWidth first, then compress to ≤maxBytes */
    fun compressJpeg(bitmap: Bitmap, maxBytes: Int, maxWidth: Int? = null): ByteArray {
        // maxWidth bounds both sides, and scaling uses the smaller ratio to keep proportions:
        // 4000×3000 with maxWidth 1920 gives min(0.48, 0.64) = 0.48 and 1920×1440. A null
        // maxWidth, or a bitmap already within bounds, skips scaling.
        val scaled = if (maxWidth != null && (bitmap.width > maxWidth || bitmap.height > maxWidth)) {
            val ratio = minOf(maxWidth.toFloat() / bitmap.width, maxWidth.toFloat() / bitmap.height)
            Bitmap.createScaledBitmap(
                bitmap,
                (bitmap.width * ratio).toInt(),
                (bitmap.height * ratio).toInt(),
                true
            )
        } else {
            bitmap
        }

        // Quality steps through 85, 75, …, 15. After the pass at 15 it drops to 5 and the loop
        // ends, so at most eight passes run and the returned bytes may still exceed maxBytes.
        var quality = 85
        var bytes: ByteArray
        do {
            val out = ByteArrayOutputStream()
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out)
            bytes = out.toByteArray()
            quality -= 10
        } while (bytes.size > maxBytes && quality > 10)

        // The identity check keeps the caller's bitmap alive, including when createScaledBitmap
        // hands back the same object; only a new scaled copy is recycled here.
        if (scaled !== bitmap) scaled.recycle()
        return bytes
    }

    /** Create 500×400 thumbnail bytes (target ≤128KB) */
    internal fun createThumbnail(bitmap: Bitmap): ByteArray {
        val targetWidth = 500
        val targetHeight = 400
        val targetRatio = targetWidth.toFloat() / targetHeight
        val srcRatio = bitmap.width.toFloat() / bitmap.height

        val srcRect: Rect
        // Crops the source to the 5:4 target ratio around its center, so drawing into 500×400 does
        // not stretch it. For 1000×500 the ratio is 2.0 > 1.25, so newWidth = 625 and startX =
        // 187, giving columns 187..812 over the full height. For 600×800 the ratio is 0.75, so
        // newHeight = 480 and startY = 160, giving rows 160..640.
        if (srcRatio > targetRatio) {
            // coerceAtLeast(1) keeps the crop at least one pixel wide for very thin images.
            val newWidth = (bitmap.height * targetRatio).toInt().coerceAtLeast(1)
            val startX = ((bitmap.width - newWidth) / 2).coerceAtLeast(0)
            srcRect = Rect(startX, 0, (startX + newWidth).coerceAtMost(bitmap.width), bitmap.height)
        } else {
            val newHeight = (bitmap.width / targetRatio).toInt().coerceAtLeast(1)
            val startY = ((bitmap.height - newHeight) / 2).coerceAtLeast(0)
            srcRect = Rect(0, startY, bitmap.width, (startY + newHeight).coerceAtMost(bitmap.height))
        }

        val result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        // The crop fills the whole 500×400 area, so white shows only through transparent source
        // pixels, which JPEG cannot store.
        canvas.drawColor(android.graphics.Color.WHITE)
        canvas.drawBitmap(bitmap, srcRect, Rect(0, 0, targetWidth, targetHeight), Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG))

        return try {
            // No maxWidth is passed because the bitmap is already 500×400. The 131072-byte target
            // is approached by the same quality loop and may be exceeded. The finally block
            // recycles the canvas bitmap even if compression throws.
            compressJpeg(result, 128 * 1024)
        } finally {
            result.recycle()
        }
    }

    /** Download an image from URL and convert the decoded bitmap with [transform] */
    private fun downloadThumbnail(
        url: String,
        transform: (Bitmap) -> ByteArray?
    ): ByteArray? {
        return try {
            // The 5000 ms timeouts apply to connecting and to waiting on reads; hitting either one
            // throws into the catch below.
            val connection = URL(url).openConnection().apply {
                connectTimeout = 5000
                readTimeout = 5000
            }
            connection.getInputStream().use { stream ->
                val bitmap = BitmapFactory.decodeStream(stream) ?: return null
                try {
                    // The bitmap is recycled after transform returns or throws, so transform must
                    // not keep it.
                    transform(bitmap)
                } finally {
                    bitmap.recycle()
                }
            }
        } catch (e: Exception) {
            // Every exception ends here as a log line and a null, so callers send the message
            // without a thumbnail instead of failing.
            Log.e("WeChatShareRepository", "Failed to download thumb: ${e.message}")
            null
        }
    }

    /**
     * The millisecond time keeps tags apart only across different milliseconds; two calls with the
     * same tag in one millisecond get the same string.
     */
    fun generateTransaction(tag: String): String = "${tag}_${System.currentTimeMillis()}"
}
