package app.convert

import android.content.res.Resources
import android.net.Uri
import fetch.FetchContext
import app.image2.ImageUtils
import java.io.File
import java.nio.ByteBuffer
import okhttp3.HttpUrl

/**
 * Maps image request data. [kind] selects the mapping: a byte array to a [ByteBuffer],
 * a file [Uri] to a [File], an [HttpUrl] to a [String], a resource id or an
 * android.resource [Uri] to an android.resource [Uri], and a [String] to a [Uri].
 */
class UriConverter(@JvmField val kind: Int) {

    fun convert(data: Any, fetchContext: FetchContext): Any? {
        return when (kind) {
            0 -> ByteBuffer.wrap(data as ByteArray)
            1 -> {
                val uri = data as Uri
                // Only an absolute path with at least one segment, and either no scheme or "file",
                // maps to a File; anything else gives null.
                if (!ImageUtils.isSpecialUri(uri) &&
                    uri.scheme.let { it == null || it == "file" } &&
                    uri.path.orEmpty().startsWith('/') &&
                    uri.pathSegments.firstOrNull() != null
                ) {
                    if (uri.scheme != "file") {
                        // Without a scheme the whole input is taken as a path on disk.
                        File(uri.toString())
                    } else {
                        uri.path?.let(::File)
                    }
                } else {
                    null
                }
            }
            2 -> (data as HttpUrl).toString()
            3 -> {
                val resId = (data as Number).toInt()
                val context = fetchContext.context
                val isValid = try {
                    // An unknown id throws NotFoundException rather than returning null, so it is
                    // caught and treated as invalid.
                    context.resources.getResourceEntryName(resId) != null
                } catch (e: Resources.NotFoundException) {
                    false
                }
                if (isValid) Uri.parse("android.resource://${context.packageName}/$resId") else null
            }
            4 -> {
                val uri = data as Uri
                if (uri.scheme == "android.resource" &&
                    !uri.authority.isNullOrBlank() &&
                    uri.pathSegments.size == 2
                ) {
                    val packageName = uri.authority.orEmpty()
                    // Throws NameNotFoundException when no installed package has this name.
                    val resources = fetchContext.context.packageManager.getResourcesForApplication(packageName)
                    val pathSegments = uri.pathSegments
                    val type = pathSegments[0]
                    val identifier = resources.getIdentifier(pathSegments[1], type, packageName)
                    // getIdentifier returns 0 when nothing matches; that throws
                    // IllegalStateException instead of returning null.
                    check(identifier != 0) { "Invalid android.resource URI: $uri" }
                    Uri.parse("android.resource://$packageName/$identifier")
                } else {
                    null
                }
            }
            else -> Uri.parse(data as String)
        }
    }
}
