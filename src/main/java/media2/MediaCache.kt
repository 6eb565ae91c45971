package media2

import android.content.Context
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Prefetches the media (images, videos) that the lists are about to show into a disk cache under
 * the app's cache directory, so they open without waiting for the network.
 */
class MediaCache(private val context: Context) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val client = OkHttpClient()

    private val dir: File get() = File(context.cacheDir, "media_cache").apply { mkdirs() }

    /** Starts prefetching [urls] in the background; a URL that fails is skipped. */
    fun prefetchMedia(urls: List<String>) {
        scope.launch {
            for (url in urls) runCatching { prefetchMedia(url) }
        }
    }

    /** Downloads [url] into the cache unless it is already there. */
    suspend fun prefetchMedia(url: String) = withContext(Dispatchers.IO) {
        val target = File(dir, key(url))
        if (target.exists()) return@withContext
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) error("HTTP ${response.code} for $url")
            val part = File(dir, target.name + ".part")
            part.outputStream().use { out -> response.body!!.byteStream().copyTo(out) }
            part.renameTo(target)
        }
    }

    /** Bytes held by the cache. */
    suspend fun getCacheSize(): Long = withContext(Dispatchers.IO) {
        dir.listFiles()?.sumOf { it.length() } ?: 0L
    }

    private fun key(url: String): String =
        MessageDigest.getInstance("SHA-256").digest(url.toByteArray()).joinToString("") { "%02x".format(it) }
}
