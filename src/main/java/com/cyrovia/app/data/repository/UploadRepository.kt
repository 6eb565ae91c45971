/*
 * Uploads chat media in three steps through the tm-upload cloud function. requestUploadUrl asks
 * the function for an upload ticket (a presigned URL, its headers and the public URL).
 * uploadToStorage PUTs the file bytes to that URL with OkHttp, outside the Appwrite SDK. saveMedia
 * then records the stored objects through the same function. uploadVideo runs the three in that
 * order after checking the video's length and size, and each function call goes through
 * callUpload, which turns any non-zero code into an exception.
 */
package com.cyrovia.app.data.repository

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import app.chat.ui2.CoverData
import com.cyrovia.app.data.appwrite.AppwriteConfig
import com.cyrovia.app.data.model.MediaDto
import com.cyrovia.app.data.model.UploadUrlItem
import io.appwrite.ID
import io.appwrite.services.Account
import io.appwrite.services.Databases
import io.appwrite.services.Functions
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okio.BufferedSink
import org.json.JSONArray
import org.json.JSONObject

/**
 * Chat media uploads: the upload function (tm-upload) issues a presigned URL per file, the bytes
 * are PUT to object storage, and the stored objects are then recorded through the same function.
 */
class UploadRepository(
    context: Context,
    private val account: Account,
    private val databases: Databases,
    private val functions: Functions,
) {
    /**
     * An applicationContext that is null falls back to the context that was passed in.
     */
    internal val appContext: Context = context.applicationContext ?: context
    /**
     * One client serves every upload this repository makes.
     */
    private val httpClient = OkHttpClient()

    /**
     * A blank response body becomes "{}", which has no code, so optInt yields -1 and the call
     * throws; only code 0 counts as success.
     */
    private suspend fun callUpload(payload: JSONObject): JSONObject {
        val execution = functions.createExecution(
            functionId = AppwriteConfig.FUNCTION_ID_TM_UPLOAD,
            body = payload.toString(),
        )
        val root = JSONObject(execution.responseBody.ifBlank { "{}" })
        if (root.optInt("code", -1) != 0) {
            throw IllegalStateException("tm-upload failed: " + root.optString("message"))
        }
        return root
    }

    suspend fun requestUploadUrl(
        type: String,
        ext: String,
        variant: String?,
        mediaId: String,
        contentType: String,
    ): UploadUrlItem {
        // A single file entry is sent, which is why only the first returned item is read below.
        val file = JSONObject().put("type", type).put("ext", ext).put("mediaId", mediaId).put("contentType", contentType)
        variant?.let { file.put("variant", it) }
        val root = callUpload(
            JSONObject().put("action", "getUploadUrls").put("userId", account.get().id).put("files", JSONArray().put(file)),
        )
        // The returned item's variant is turned into null when it is blank, and uploadHeaders into
        // a name-to-value map that uploadToStorage sets on the PUT.
        val item = root.getJSONObject("data").getJSONArray("items").getJSONObject(0)
        return UploadUrlItem(
            mediaId = item.getString("mediaId"),
            type = item.getString("type"),
            key = item.getString("key"),
            uploadUrl = item.getString("uploadUrl"),
            publicUrl = item.getString("publicUrl"),
            variant = item.optString("variant").ifBlank { null },
            uploadHeaders = item.optJSONObject("uploadHeaders")?.let { headers ->
                headers.keys().asSequence().associateWith { key -> headers.optString(key) }
            },
        )
    }

    /** PUTs the file at [uri] to the ticket's URL, reporting (bytes sent, total bytes) to [onProgress]. */
    suspend fun uploadToStorage(
        item: UploadUrlItem,
        uri: Uri,
        contentType: MediaType,
        onProgress: suspend (Any, Any) -> Unit,
    ) = withContext(Dispatchers.IO) {
        // If the descriptor cannot be opened, total is -1, which OkHttp treats as an unknown
        // content length.
        val total = appContext.contentResolver.openFileDescriptor(uri, "r")?.use { it.statSize } ?: -1L
        val body = object : RequestBody() {
            override fun contentType() = contentType
            override fun contentLength() = total
            // Each call opens the content again, so a repeated write sends the whole file from the
            // start and its progress count restarts at zero.
            override fun writeTo(sink: BufferedSink) {
                val input = appContext.contentResolver.openInputStream(uri) ?: error("cannot open $uri")
                input.use {
                    val buffer = ByteArray(64 * 1024)
                    var sent = 0L
                    while (true) {
                        val read = it.read(buffer)
                        if (read < 0) break
                        sink.write(buffer, 0, read)
                        sent += read
                        // The counts are passed as Long, which uploadVideo's callback casts back.
                        runBlocking { onProgress(sent, total) }
                    }
                }
            }
        }
        // The ticket's headers are added after the URL, and a header with the same name replaces
        // any earlier one.
        val request = Request.Builder().url(item.uploadUrl).put(body)
        item.uploadHeaders?.forEach { (name, value) -> request.header(name, value) }
        // execute blocks until the response arrives, which is why the whole method runs on
        // Dispatchers.IO. Any non-2xx status throws with its code, and use closes the response
        // either way.
        httpClient.newCall(request.build()).execute().use { response ->
            if (!response.isSuccessful) error("Upload failed: HTTP ${response.code}")
        }
    }

    suspend fun saveMedia(mediaType: String?, items: List<SaveMediaEntry>) {
        val array = JSONArray()
        for (entry in items) {
            array.put(
                JSONObject()
                    .put("mediaId", entry.mediaId).put("key", entry.key).put("type", entry.type)
                    .put("variant", entry.variant).put("publicUrl", entry.publicUrl).put("size", entry.size)
                    .put("width", entry.width).put("height", entry.height).put("durationSec", entry.durationSec),
            )
        }
        val payload = JSONObject().put("action", "saveMedia").put("userId", account.get().id).put("items", array)
        // mediaType is added only when it is given.
        mediaType?.let { payload.put("mediaType", it) }
        callUpload(payload)
    }

    suspend fun uploadImage(uri: Uri): MediaDto {
        val mime = appContext.contentResolver.getType(uri)
        // Only a reported "image/png" keeps the "png" extension; every other type, and a type of
        // null, is sent as "jpg".
        val result = UploadImage(this, uri, if (mime == "image/png") "png" else "jpg", { _, _ -> }, "chat").upload()
        return MediaDto(id = result.mediaId, type = "image", originalUrl = result.url)
    }

    /** Uploads a video of at most 3 minutes and 1 GB; [onProgress] gets the fraction sent. */
    suspend fun uploadVideo(uri: Uri, onProgress: (Float) -> Unit): MediaDto {
        // The size is 0 when the descriptor cannot be opened, so such a file passes the size check
        // below.
        val size = appContext.contentResolver.openFileDescriptor(uri, "r")?.use { it.statSize } ?: 0L
        val (durationMs, width, height) = withContext(Dispatchers.IO) {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(appContext, uri)
                Triple(
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L,
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: 0,
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: 0,
                )
            } catch (e: RuntimeException) {
                // Unreadable metadata gives zeros, so such a video passes the length check and is
                // saved with width, height and duration of 0.
                Triple(0L, 0, 0)
            } finally {
                retriever.release()
            }
        }
        // The limit is 180,000 ms, so a 180.5-second video fails. The size limit below is
        // 1,073,741,824 bytes. Both checks run before any upload ticket is requested.
        if (durationMs > 3 * 60 * 1000L) throw IllegalArgumentException("VIDEO_TOO_LONG")
        if (size > 1024L * 1024L * 1024L) throw IllegalArgumentException("VIDEO_TOO_LARGE")
        val mediaId = ID.unique()
        val item = requestUploadUrl("video", "mp4", "original", mediaId, "video/mp4")
        // With 32,768 of 65,536 bytes sent, the fraction is 0.5. When the total is unknown (-1),
        // no progress is reported.
        uploadToStorage(item, uri, "video/mp4".toMediaType()) { sent, total ->
            val t = total as Long
            if (t > 0) onProgress((sent as Long).toFloat() / t)
        }
        // durationMs / 1000 is integer division, so 90,500 ms is saved as 90 seconds.
        saveMedia(
            "chat",
            listOf(SaveMediaEntry(item.mediaId, item.key, item.type, item.variant ?: "original", item.publicUrl, size, width, height, durationMs / 1000)),
        )
        return MediaDto(id = item.mediaId, type = "video", originalUrl = item.publicUrl)
    }

    /** The first frame of the video at [uri] as JPEG bytes, with its size. */
    fun generateVideoCover(context: Context, uri: Uri): CoverData {
        // The retriever is released in finally, so it is freed even when no frame is found.
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(context, uri)
            // Time 0 asks for the frame at the start of the video; a null frame throws.
            val frame = retriever.getFrameAtTime(0) ?: error("no video frame")
            val out = ByteArrayOutputStream()
            // Quality 85 of 100, written into memory; the returned size is the frame's own width
            // and height.
            frame.compress(Bitmap.CompressFormat.JPEG, 85, out)
            return CoverData(out.toByteArray(), frame.width, frame.height)
        } finally {
            retriever.release()
        }
    }
}
