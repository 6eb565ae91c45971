/*
 * Fetches current weather for a place string by running an Appwrite function synchronously with a
 * JSON POST body, then maps the function's reply into WeatherInfo. getWeatherWithCache wraps
 * fetchWeather in a single-entry in-memory cache keyed by location. getWeatherNow builds on that
 * cache to format a one-line summary. bucketPayloadSize and logWeatherEvent turn a payload size
 * into a label and report one telemetry span for a weather call.
 */
package com.cyrovia.app.data.repository

import com.cyrovia.app.data.model.LocationSelection

import android.content.Context
import android.util.Log
import com.cyrovia.app.BuildConfig
import app.network.model.NetworkSpanTelemetry
import com.cyrovia.app.data.appwrite.AppwriteService
import io.appwrite.enums.ExecutionMethod
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import telemetry.NetworkTelemetry

class WeatherRepository(internal val context: Context) {
    private val functions = AppwriteService.functions(context)

    /**
     * 获取天气
     */
    suspend fun fetchWeather(location: String): Result<WeatherInfo?> = withContext(Dispatchers.IO) {
        runCatching {
            val body = mapOf("location" to location)
            val execution = functions.createExecution(
                functionId = BuildConfig.WEATHER_FUNCTION_ID,
                body = kotlinx.serialization.json.Json.encodeToString(body),
                async = false,
                method = ExecutionMethod.POST
            )

            // Any execution status other than "completed" throws inside runCatching, so it returns
            // as a failure rather than an exception.
            if (execution.status != "completed") {
                error("Weather function failed: ${execution.status}")
            }

            val responseBody = execution.responseBody ?: ""
            // An empty body or the literal text "null" is a success holding null, not a failure.
            if (responseBody.isBlank() || responseBody == "null") {
                return@runCatching null
            }

            // A new Json instance with ignoreUnknownKeys is built on each call, so extra fields in
            // the reply do not break decoding.
            val parsed = kotlinx.serialization.json.Json {
                ignoreUnknownKeys = true
            }.decodeFromString<WeatherInfoWire>(responseBody)

            // A false ok is a business error carrying the server's message.
            val data = parsed.data?.takeIf { parsed.ok } ?: error(parsed.message ?: "未知错误")
            // updateTime is the device clock at the moment of parsing, not a time taken from the
            // reply.
            WeatherInfo(
                temperature = data.temperature,
                weatherText = data.weatherText,
                windSpeed = data.windSpeed,
                humidity = data.humidity,
                updateTime = System.currentTimeMillis()
            )
        }
    }

    // 缓存相关
    private var cachedWeather: WeatherInfo? = null
    /**
     * The cache holds one entry: the location, its result and when it was stored. These are plain
     * vars with no locking, so concurrent callers can interleave their reads and writes.
     */
    private var cachedLocation: String? = null
    private var cacheTimestamp: Long = 0
    private val cacheTimeout = 30 * 60 * 1000 // 30分钟

    /**
     * 获取天气（带缓存）
     */
    suspend fun getWeatherWithCache(location: String): Result<WeatherInfo?> {
        Log.d("HeWeatherRepository", "getWeatherWithCache: $location")
        
        // now is read before the fetch, so the stored timestamp marks the start of the request.
        // The timeout is 1,800,000 ms: an entry stored at t is reused at t+1,799,999 and refetched
        // at t+1,800,000.
        val now = System.currentTimeMillis()
        val cached = cachedWeather

        // 检查缓存
        if (
            cached != null &&
            cachedLocation == location &&
            (now - cacheTimestamp) < cacheTimeout
        ) {
            Log.d("HeWeatherRepository", "使用缓存天气")
            return Result.success(cached)
        }
        
        // 调用 API
        val result = fetchWeather(location)
        
        // Only successes are stored, including a success holding null; a stored null is never
        // reused, because the check requires cached != null. A failure leaves the previous entry
        // in place.
        if (result.isSuccess) {
            cachedWeather = result.getOrNull()
            cachedLocation = location
            cacheTimestamp = now
        }
        
        return result
    }

    /**
     * The weather now at the selection's city (or province), as one line: temperature first, then
     * the description. No selectable place gives null.
     */
    suspend fun getWeatherNow(location: LocationSelection): Result<String?> {
        // When no place can be queried, the method returns success(null) without any network call.
        val place = location.queryValue() ?: return Result.success(null)
        // Joins the two values with one space; for example, temperature 21 and the text "Sunny"
        // give "21 Sunny".
        return getWeatherWithCache(place).map { weather -> weather?.let { "${it.temperature} ${it.weatherText}" } }
    }

    /**
     * Bounds are inclusive: 1024 gives "le_1kb", 1025 gives "le_10kb" and 102401 gives "gt_100kb".
     * Negative sizes also fall to "gt_100kb".
     */
    internal fun bucketPayloadSize(size: Int): String {
        return when {
            size == 0 -> "0"
            size in 1..1024 -> "le_1kb"
            size in 1025..10240 -> "le_10kb"
            size in 10241..102400 -> "le_100kb"
            else -> "gt_100kb"
        }
    }

    internal fun logWeatherEvent(
        durationMs: Long,
        appwriteStatus: Int?,
        responseStatus: Int?,
        executionStatus: String?,
        errorType: String?,
        payloadSizeBucket: String
    ) {
        // The event counts as success only when there is no errorType and every status that is
        // given passes its check; a null status counts as passing. For example, responseStatus 404
        // gives "error".
        val isSuccess = errorType == null && (appwriteStatus == null || appwriteStatus in 200..299) &&
            (responseStatus == null || responseStatus in 200..299) &&
            (executionStatus == null || executionStatus == "completed")
        
        val status = if (isSuccess) "ok" else "error"
        
        // The functionId label is always "getWeather", whatever BuildConfig.WEATHER_FUNCTION_ID
        // holds. The optional attributes below are added only when their values are non-null.
        val attrs = mutableMapOf<String, String>(
            "operation" to "function",
            "functionId" to "getWeather",
            "payloadSizeBucket" to payloadSizeBucket,
            "async" to "false"
        )
        
        appwriteStatus?.let { attrs["appwriteHttpStatusCode"] = it.toString() }
        responseStatus?.let { attrs["responseStatusCode"] = it.toString() }
        executionStatus?.let { attrs["executionStatus"] = it }
        errorType?.let { attrs["errorType"] = it }

        // When no span recorder is set, the event is dropped without error.
        NetworkTelemetry.spanRecorder?.invoke(
            NetworkSpanTelemetry(
                name = "getWeather",
                durationMs = durationMs,
                status = status,
                attributes = attrs
            )
        )
    }
}
