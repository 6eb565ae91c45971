// Stand-in for the app's image worker (BuildConfig.APPWRITE_IMAGE_WORKER_ENDPOINT, https://images.courtapp.example/upload):
// a POST with the upload token stores the image, records it in "media_files" with the URL it is served at
// (https://images.courtapp.example/files/<id>) and answers {"code":0,"data":{"file_id":…}}, as CircleRepository.uploadImage
// reads it. The server's own pictures (an invite card's thumbnail) are stored and served the same way.
package standin.handlers

import com.google.gson.JsonObject
import okio.Buffer
import okhttp3.mockwebserver.MockResponse
import standin.StandInServer
import standin.Store
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.concurrent.ConcurrentHashMap
import javax.imageio.ImageIO

object ImageWorker {
    const val HOST = "images.courtapp.example"
    private const val TOKEN = "image-worker-token"
    private val images = ConcurrentHashMap<String, Pair<String, ByteArray>>()

    fun register(server: StandInServer) {
        server.route(HOST, "/upload") { request ->
            if (request.method != "POST" || request.getHeader("X-Upload-Token") != TOKEN) {
                return@route json(401, """{"code":401,"message":"上传凭证无效"}""")
            }
            val bytes = request.body.readByteArray()
            if (bytes.isEmpty()) return@route json(400, """{"code":400,"message":"文件为空"}""")
            val id = Store.newId()
            val url = store(id, request.getHeader("Content-Type") ?: "image/jpeg", bytes)
            server.store.create(HomeHandlers.DATABASE_ID, "media_files", id, JsonObject().apply {
                addProperty("type", "image")
                addProperty("url", url)
                addProperty("status", "ready")
                addProperty("content_type", request.getHeader("X-Content-Type"))
            })
            StandInServer.log("image worker stored $id (${bytes.size} bytes)")
            json(200, """{"code":0,"message":"ok","data":{"file_id":"$id","url":"$url"}}""")
        }
        server.route(HOST, "/files/") { request ->
            images[request.path.orEmpty().substringBefore('?').substringAfterLast('/')]
                ?.let { (type, bytes) -> MockResponse().setHeader("Content-Type", type).setBody(Buffer().write(bytes)) }
                ?: MockResponse().setResponseCode(404)
        }
    }

    /** A card thumbnail of the server's own making: one solid 500×400 picture, stored and served; answers its URL. */
    fun thumbnail(): String {
        val picture = BufferedImage(500, 400, BufferedImage.TYPE_INT_RGB)
        picture.createGraphics().apply { color = Color(0x2E7D32); fillRect(0, 0, 500, 400); dispose() }
        val png = ByteArrayOutputStream().also { ImageIO.write(picture, "png", it) }.toByteArray()
        return store(Store.newId(), "image/png", png)
    }

    private fun store(id: String, type: String, bytes: ByteArray): String {
        images[id] = type to bytes
        return "https://$HOST/files/$id"
    }

    private fun json(code: Int, body: String) =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body)
}
