/*
 * Times POST requests to Appwrite function-execution endpoints and reports each one as a network
 * span. install gives a client a rebuilt OkHttp client that carries the interceptor, holding a
 * lock and acting at most once per client identity. The interceptor captures the request's payload
 * size bucket and async flag. It then proceeds and reads the response body for the function id and
 * execution status. Finally it returns a response rebuilt from that body and hands the span to the
 * global recorder.
 */
package com.cyrovia.app.data.appwrite

import android.util.Log
import io.appwrite.Client
import java.net.URLDecoder
import app.network.model.NetworkSpanTelemetry
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.json.JSONObject
import telemetry.NetworkTelemetry

object AppwriteFunctionTelemetry {
    private const val TAG = "AppwriteFunctionTelemetry"
    private val functionExecutionPath = Regex("""/functions/([^/]+)/executions""")
    private val lock = Any()
    /**
     * Holds identity hash codes rather than client references, so a client is not installed twice.
     */
    private val installedClients = linkedSetOf<Int>()

    fun install(client: Client) {
        synchronized(lock) {
            val key = System.identityHashCode(client)
            // A false result from add means this client was already handled, so repeat calls
            // return early.
            if (!installedClients.add(key)) return
            runCatching {
                // The Appwrite client exposes its OkHttpClient as a public field; replace it with one carrying the interceptor.
                val httpField = Client::class.java.getField("http")
                val currentHttp = httpField.get(client) as OkHttpClient
                // This return exits install when the interceptor is already present, and the key
                // stays recorded.
                if (currentHttp.interceptors.any { it is FunctionExecutionTelemetryInterceptor }) return
                httpField.set(
                    client,
                    currentHttp.newBuilder()
                        .addInterceptor(FunctionExecutionTelemetryInterceptor())
                        .build(),
                )
            }.onFailure { error ->
                installedClients.remove(key)
                Log.w(TAG, "Failed to install Appwrite function telemetry", error)
            }
        }
    }

    class FunctionExecutionTelemetryInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            // Requests that are not function executions pass straight through and record no span.
            val fallbackFunctionId = functionIdFromPath(request) ?: return chain.proceed(request)
            val requestSnapshot = functionRequestSnapshot(request)
            val startedAtMs = System.currentTimeMillis()
            return try {
                val response = chain.proceed(request)
                // With no body there is nothing to parse, so the span carries only the HTTP code.
                val responseBody = response.body ?: run {
                    recordSpan(fallbackFunctionId, elapsedSince(startedAtMs), response.code, null, null, requestSnapshot, null)
                    return response
                }
                val mediaType = responseBody.contentType()
                // string() consumes the body, so the response is rebuilt from the same text and
                // media type further down. Otherwise the caller would get an already-read body.
                val rawResponse = responseBody.string()
                val json = parseJsonObject(rawResponse)
                // An id from the response JSON wins, and the path id is used when that id is blank
                // or the body is not JSON.
                val functionId = json?.optString("functionId").orEmpty().ifBlank { fallbackFunctionId }
                val executionStatus = json?.optString("status")?.takeIf { it.isNotBlank() }
                recordSpan(
                    functionId = functionId,
                    durationMs = elapsedSince(startedAtMs),
                    httpStatusCode = response.code,
                    responseStatusCode = json?.optLongOrNull("responseStatusCode"),
                    executionStatus = executionStatus,
                    requestSnapshot = requestSnapshot,
                    errorType = null,
                )
                response.newBuilder()
                    .body(rawResponse.toResponseBody(mediaType))
                    .build()
            } catch (error: Throwable) {
                // Network or parsing failures are recorded with the exception's class name and
                // then rethrown, so callers still see the original error.
                recordSpan(
                    functionId = fallbackFunctionId,
                    durationMs = elapsedSince(startedAtMs),
                    httpStatusCode = null,
                    responseStatusCode = null,
                    executionStatus = null,
                    requestSnapshot = requestSnapshot,
                    errorType = error::class.java.simpleName,
                )
                throw error
            }
        }
    }

    data class FunctionRequestSnapshot(
        val payloadSizeBucket: String,
        val async: String,
    )

    /**
     * Clamped to zero so a clock that moves backwards cannot produce a negative duration.
     */
    private fun elapsedSince(startedAtMs: Long): Long =
        (System.currentTimeMillis() - startedAtMs).coerceAtLeast(0L)

    private fun recordSpan(
        functionId: String,
        durationMs: Long,
        httpStatusCode: Int?,
        responseStatusCode: Long?,
        executionStatus: String?,
        requestSnapshot: FunctionRequestSnapshot,
        errorType: String?,
    ) {
        /**
         * Success needs no exception, a 2xx or absent HTTP code, a 2xx or absent function response
         * code (or zero while processing or waiting), and no execution status other than completed,
         * processing or waiting.
         */
        val succeeded = errorType == null &&
            (httpStatusCode == null || httpStatusCode in 200..299) &&
            responseStatusCode?.let {
                // Examples: a code of 0 with status "waiting" counts as ok. A code of 0 with
                // "completed" fails, and so does 500.
                it in 200L..299L || (it == 0L && executionStatus in listOf("processing", "waiting"))
            } != false &&
            executionStatus in listOf(null, "completed", "processing", "waiting")
        val span = NetworkSpanTelemetry(
            functionId,
            durationMs,
            if (succeeded) "ok" else "error",
            buildMap<String, String> {
                put("operation", "function")
                put("functionId", functionId)
                put("payloadSizeBucket", requestSnapshot.payloadSizeBucket)
                put("async", requestSnapshot.async)
                httpStatusCode?.toString()?.let { put("appwriteHttpStatusCode", it) }
                responseStatusCode?.toString()?.let { put("responseStatusCode", it) }
                executionStatus?.let { put("executionStatus", it) }
                errorType?.let { put("errorType", it) }
            },
        )
        /**
         * When no recorder is set, the span is dropped.
         */
        NetworkTelemetry.spanRecorder?.invoke(span)
    }

    private fun functionIdFromPath(request: Request): String? {
        if (request.method != "POST") return null
        // The path is matched in encoded form, so the captured id is URL-decoded, and the raw text
        // is kept if decoding throws.
        val match = functionExecutionPath.find(request.url.encodedPath) ?: return null
        return match.groupValues.getOrNull(1)?.let { encoded ->
            runCatching { URLDecoder.decode(encoded, Charsets.UTF_8.name()) }.getOrDefault(encoded)
        }
    }

    private fun functionRequestSnapshot(request: Request): FunctionRequestSnapshot {
        val json = requestJson(request)
        // Size counts only the UTF-8 bytes of the request JSON's "body" field, and a blank or
        // missing field counts as 0.
        val body = json?.optString("body")?.takeIf { it.isNotBlank() }
        val bodySize = body?.toByteArray(Charsets.UTF_8)?.size ?: 0
        return FunctionRequestSnapshot(
            payloadSizeBucket = payloadSizeBucket(bodySize),
            async = json?.opt("async")?.toString() ?: "false",
        )
    }

    /**
     * Examples: 1024 gives "le_1kb", 1025 gives "le_10kb", and 102401 gives "gt_100kb".
     */
    private fun payloadSizeBucket(bytes: Int): String = when {
        bytes == 0 -> "0"
        bytes in 1..1024 -> "le_1kb"
        bytes in 1025..10 * 1024 -> "le_10kb"
        bytes in 10 * 1024 + 1..100 * 1024 -> "le_100kb"
        else -> "gt_100kb"
    }

    private fun requestJson(request: Request): JSONObject? = runCatching {
        val body = request.body ?: return null
        val buffer = Buffer()
        // Writes the body into a separate buffer, and any write or parse failure yields null.
        body.writeTo(buffer)
        parseJsonObject(buffer.readUtf8())
    }.getOrNull()

    private fun parseJsonObject(raw: String): JSONObject? =
        runCatching { JSONObject(raw) }.getOrNull()

    private fun JSONObject.optLongOrNull(name: String): Long? {
        // optLong would return 0 for a missing key, and this check keeps absence distinct from a
        // real 0.
        if (!has(name) || isNull(name)) return null
        return optLong(name)
    }
}
