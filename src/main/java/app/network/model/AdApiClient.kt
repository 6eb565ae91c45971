/*
 * Wraps two ad endpoints on a Ktor HttpClient: a GET that lists ads and a POST that records an ad
 * event. Each call decodes the response body into its model, and neither catches errors, so
 * exceptions reach the caller.
 */
package app.network.model

import app.model.AdEventRequest
import app.model.AdEventResponse
import app.model.AdResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

class AdApiClient(private val httpClient: HttpClient) {

    suspend fun fetchAds(count: Int, kind: String?, type: String?): AdResponse {
        return httpClient.get("https://admin.example/api/public/ads") {
            url {
                parameters.append("count", count.toString())
                // The count is always sent, while a null kind or type is left out of the query
                // entirely.
                if (kind != null) parameters.append("kind", kind)
                if (type != null) parameters.append("type", type)
            }
        }.body()
    }

    suspend fun postAdEvent(request: AdEventRequest): AdEventResponse {
        return httpClient.post("https://admin.example/api/public/ads/events") {
            // The JSON content type tells the client how to encode the request object as the body.
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
    }
}
