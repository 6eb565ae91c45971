// Stand-in for the app's ad service (https://admin.example/api/public/ads): a plain stand-in that lists the ads of
// the seed file's "ads" array (by type and kind, highest priority first, at most count) and logs the ad events.
package standin.handlers

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import standin.StandInServer

object AdService {
    fun register(server: StandInServer, ads: JsonArray) {
        server.route("admin.example", "/api/public/ads") { request -> handle(request, ads) }
    }

    private fun handle(request: RecordedRequest, ads: JsonArray): MockResponse {
        val url = ("https://admin.example" + request.path).toHttpUrl()
        val answer = JsonObject()
        if (url.encodedPath.endsWith("/events") && request.method == "POST") {
            val event = JsonParser.parseString(request.body.readUtf8()).asJsonObject
            StandInServer.log("ad event ${event.get("eventType")?.asString} for ad ${event.get("adId")?.asString}")
            answer.addProperty("success", true)
        } else {
            val count = url.queryParameter("count")?.toIntOrNull() ?: 1
            val type = url.queryParameter("type")
            val kind = url.queryParameter("kind")
            val list = ads.map { it.asJsonObject }
                .filter { ad -> type == null || ad.get("type")?.asString == type }
                .filter { ad -> kind == null || ad.get("position")?.asString == kind || ad.get("kind")?.asString == kind }
                .sortedByDescending { it.get("priority")?.asInt ?: 0 }
                .take(count)
            answer.addProperty("success", true)
            answer.add("data", JsonArray().apply { list.forEach { add(it) } })
        }
        return MockResponse().setHeader("Content-Type", "application/json").setBody(answer.toString())
    }
}
