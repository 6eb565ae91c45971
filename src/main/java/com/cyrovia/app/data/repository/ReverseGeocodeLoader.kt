/*
 * Turns a latitude and longitude into a GeocodeDetail by posting a JSON body to a reverse geocode
 * web service and parsing the first site returned. Every failure lands in the returned Result
 * through runCatching, whether it comes from the key, the connection, the HTTP status or the JSON.
 */
package com.cyrovia.app.data.repository

import config.getApiKey
import com.cyrovia.app.R
import org.json.JSONObject
import java.net.URL
import java.net.URLEncoder

internal class ReverseGeocodeLoader(
    private val geocoder: DeviceLocationSource,
    private val latitude: Double,
    private val longitude: Double,
) {
    suspend fun load(): Result<GeocodeDetail> = runCatching {
        val context = geocoder.context
        // If getApiKey throws, a string resource supplies the key. Either key is URL-encoded into
        // the query.
        val key = try {
            getApiKey(context)
        } catch (ex: Exception) {
            context.getString(R.string.huawei_map_key)
        }
        val reverseUrl = URL(
            "https://siteapi.cloud.huawei.com/mapApi/v1/siteService/reverseGeocode?" +
                "key=${URLEncoder.encode(key, "UTF-8")}",
        )
        val loopConnection = (reverseUrl.openConnection() as java.net.HttpURLConnection).apply {
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            setRequestProperty("Accept", "application/json")
        }
        val location = JSONObject().apply {
            put("lat", latitude)
            put("lng", longitude)
        }
        val reqBody = JSONObject().apply {
            put("location", location)
            put("language", "zh_CN")
        }
        // The finally block disconnects whether writing, reading or parsing succeeds or throws.
        try {
        loopConnection.outputStream.use { os ->
            val bytes = reqBody.toString().toByteArray(Charsets.UTF_8)
            os.write(bytes, 0, bytes.size)
        }
        val responseCode = loopConnection.responseCode
        // Only status 200 is parsed. Any other status closes the error stream and fails with the
        // code in the message.
        if (responseCode == 200) {
            val responseStr = loopConnection.inputStream.bufferedReader().use { it.readText() }
            val json = JSONObject(responseStr)
            val sites = json.optJSONArray("sites")
            if (sites != null && sites.length() > 0) {
                DeviceLocationSource.parseAddress(sites.getJSONObject(0))
            } else {
                // An empty or missing sites array still succeeds, with three empty fields and a
                // placeholder name.
                GeocodeDetail("", "", "", "Unknown Location")
            }
        } else {
            loopConnection.errorStream?.close()
            throw Exception("HTTP Error: $responseCode")
        }
        } finally {
            loopConnection.disconnect()
        }
    }
}
