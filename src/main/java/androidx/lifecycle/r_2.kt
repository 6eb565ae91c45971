/*
 * Packs many small, unrelated coroutine bodies into one suspend-lambda type. The integer kind b
 * chooses which body runs, and the two slots c and d carry its captured values. A call to invoke
 * goes through create, which builds a fresh instance of the same kind for the given continuation,
 * and then goes straight into invokeSuspend with a successful Unit result. The bodies cover
 * lifecycle observer registration, a feedback draft write, a weather request with metrics, an
 * interruptible blocking call, URI and file copies, a cached video download, thumbnail extraction
 * and view-model calls. No body suspends, so each finishes inside one invokeSuspend call by
 * returning its value or throwing.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package androidx.lifecycle

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.datastore.preferences.core.MutablePreferences
import app.messages.cache.ChatFileStore
import com.cyrovia.app.data.repository.AppLogger
import com.cyrovia.app.data.repository.WeatherInfo
import com.cyrovia.app.data.repository.WeatherRepository
import com.cyrovia.app.feature.checkin.CheckinViewModel
import com.cyrovia.app.feature.classes.MyClassesViewModel
import com.cyrovia.app.feature.coach.CoachCertificationViewModel
import com.cyrovia.app.feature.messages.ChatViewModel
import com.cyrovia.app.feature.messages.MessageBadgeViewModel
import com.cyrovia.app.feature.partner.PartnerViewModel
import com.cyrovia.app.feature.profile.PersonalSettingsViewModel
import com.cyrovia.app.feature.profile.ProfileViewModel
import com.cyrovia.app.feature.profile.UserProfileViewModel
import com.cyrovia.app.feature.report.ReportViewModel
import com.cyrovia.app.model.CheckinRole
import app.feedback.FeedbackDraft
import app.feedback.draftContactKey
import app.feedback.draftContentKey
import app.feedback.draftScreenshotsKey
import app.feedback.draftTypeKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ThreadState
import kotlinx.coroutines.cancel
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import media.VideoThumbnail
import org.json.JSONObject
import app.error.TelemetryLog
import ui.handleStateCallback
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Suspend lambda shared by several call sites: [b] selects the block that runs,
 * [c] and [d] hold the values it captured.
 */
class r_2(
    @JvmField var c: Any?,
    @JvmField val d: Any?,
    completion: Continuation<*>?,
    @JvmField val b: Int,
) : SuspendLambda(2, completion as Continuation<Any?>?), Function2<Any?, Continuation<Unit>, Any?> {

    /**
     * Leaves c null. For the kinds that use the coroutine's parameter as a receiver, create fills
     * c with that parameter.
     */
    constructor(d: Any?, completion: Continuation<*>?, b: Int) : this(null, d, completion, b)

    /**
     * Typed entry for kind 4: text goes into c and callback into d. Running the body passes text
     * to callback only when text is non-null.
     */
    constructor(text: String?, callback: (String) -> Unit, completion: Continuation<*>?) :
        this(text, callback, completion, 4)

    /**
     * Builds a new instance for every start, so a run never changes the fields of the instance the
     * caller holds. The kind stays the same, and any b outside 0 to 23 becomes kind 24.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return when (b) {
            // Kinds 0, 2, 6, 9, 15 and 21 bind the lambda's argument into c; for example, kind 0
            // receives its CoroutineScope here and not at construction. The other kinds copy both
            // captured slots unchanged.
            0 -> r_2(d, completion, 0).also { it.c = value }
            1 -> r_2(c, d, completion, 1)
            2 -> r_2(d, completion, 2).also { it.c = value }
            3 -> r_2(c, d, completion, 3)
            // Casts both slots back to their typed shapes so the new instance goes through the
            // kind-4 constructor.
            4 -> r_2(c as String?, d as (String) -> Unit, completion)
            5 -> r_2(c, d, completion, 5)
            6 -> r_2(d, completion, 6).also { it.c = value }
            7 -> r_2(c, d, completion, 7)
            8 -> r_2(c, d, completion, 8)
            9 -> r_2(d, completion, 9).also { it.c = value }
            10 -> r_2(c, d, completion, 10)
            11 -> r_2(c, d, completion, 11)
            12 -> r_2(c, d, completion, 12)
            13 -> r_2(c, d, completion, 13)
            14 -> r_2(c, d, completion, 14)
            15 -> r_2(d, completion, 15).also { it.c = value }
            16 -> r_2(c, d, completion, 16)
            17 -> r_2(c, d, completion, 17)
            18 -> r_2(c, d, completion, 18)
            19 -> r_2(c, d, completion, 19)
            20 -> r_2(c, d, completion, 20)
            21 -> r_2(d, completion, 21).also { it.c = value }
            22 -> r_2(c, d, completion, 22)
            23 -> r_2(c, d, completion, 23)
            else -> r_2(c, d, completion, 24)
        }
    }

    /**
     * Runs the body at once on the calling thread with Unit as the resume value. Because no body
     * suspends, the value returned is the body's own result, such as a File, a byte array, a
     * Result or Unit.
     */
    override fun invoke(p1: Any?, p2: Continuation<Unit>): Any? {
        return (create(p1, p2) as r_2).invokeSuspend(Result.success(Unit))
    }

    /**
     * Each branch first rethrows a failed resume result with throwOnFailure. On the invoke path
     * that result is always success, so there the call has no effect.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (b) {
            0 -> {
                result.throwOnFailure()
                val scope = c as CoroutineScope
                val scopeImpl = d as LifecycleCoroutineScopeImpl
                val lifecycle = scopeImpl.lifecycle
                // Lifecycle states are ordered DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED,
                // so this test passes for every state except DESTROYED. A destroyed lifecycle gets
                // no observer, and the scope's job is cancelled instead.
                if (lifecycle.currentState.compareTo(Lifecycle.State.INITIALIZED) >= 0) {
                    lifecycle.addObserver(scopeImpl)
                } else {
                    scope.coroutineContext.cancel()
                }
                return Unit
            }
            1 -> {
                result.throwOnFailure()
                (c as ReportViewModel).setTarget(d as String)
                return Unit
            }
            // Writes the draft into the given mutable preferences. Each field is either stored or
            // has its key removed, so a cleared field does not leave a value from an earlier draft
            // behind.
            2 -> {
                result.throwOnFailure()
                val preferences = c as MutablePreferences
                val draft = d as FeedbackDraft
                val screenshots = draft.screenshotUriStrings
                val contact = draft.contactInfo
                val content = draft.content
                val type = draft.type
                if (type != null) {
                    preferences[draftTypeKey] = type
                } else {
                    preferences.remove(draftTypeKey)
                }
                // Blank means empty or whitespace only, so content of three spaces removes the key
                // rather than saving it.
                if (!content.isBlank()) {
                    preferences[draftContentKey] = content
                } else {
                    preferences.remove(draftContentKey)
                }
                if (!contact.isBlank()) {
                    preferences[draftContactKey] = contact
                } else {
                    preferences.remove(draftContactKey)
                }
                // Screenshot URIs are stored as one newline-joined string, so a list of a and b is
                // saved as a, newline, b. An empty list removes the key.
                if (screenshots.isNotEmpty()) {
                    preferences[draftScreenshotsKey] = screenshots.joinToString("\n")
                } else {
                    preferences.remove(draftScreenshotsKey)
                }
                return Unit
            }
            // Fetches weather for the city in c through a remote function call and returns
            // Result<WeatherInfo>. Any Exception becomes Result.failure, and the finally block
            // logs one metrics event per call.
            3 -> {
                val repository = d as WeatherRepository
                val city = c as String
                result.throwOnFailure()
                // Start time for the elapsed duration reported in the finally block.
                val start = System.currentTimeMillis()
                var responseStatusCode: Int? = null
                var status: String? = null
                var errorType: String? = null
                // These locals are filled in as the request proceeds, so the metrics report how
                // far it got. A value that is still null means that step was never reached.
                var connection: HttpURLConnection? = null
                var httpCode: Int? = null
                // Metrics are reported and the connection closed on every path, also when an error escapes.
                return try {
                    try {
                        // Labelled so that each early return@fetch hands a Result out of the run
                        // block while the finally block still runs.
                        run fetch@{
                            Log.d("HeWeatherRepository", "开始获取天气: " + city + " (通过云函数)")
                            val http = URL("https://api.courtapp.example/v1/functions/getWeather/executions")
                                .openConnection() as HttpURLConnection
                            connection = http
                            http.requestMethod = "POST"
                            http.connectTimeout = 15000
                            http.readTimeout = 15000
                            http.setRequestProperty("Content-Type", "application/json")
                            http.setRequestProperty("X-Appwrite-Project", "YOUR_APPWRITE_PROJECT_ID")
                            // The session token is read from the tm_session preferences file.
                            // Without a token the request is still sent, and only a warning is
                            // logged.
                            val sharedPreferences = repository.context.getSharedPreferences("tm_session", 0)
                            val session = sharedPreferences.getString("session_secret", null)
                            if (session != null) {
                                http.setRequestProperty("X-Appwrite-Session", session)
                                Log.d("HeWeatherRepository", "已添加会话认证")
                            } else {
                                TelemetryLog.warn("HeWeatherRepository", "未找到会话token，可能导致权限错误")
                            }
                            val charset = Charsets.UTF_8
                            http.doOutput = true
                            // The city is wrapped twice: an inner object holding city is
                            // serialized to a string and placed under body, so the outer JSON
                            // carries a JSON string rather than a nested object.
                            val body = JSONObject()
                            val inner = JSONObject()
                            inner.put("city", city)
                            body.put("body", inner.toString())
                            val outputStream: OutputStream = http.outputStream
                            val writer = BufferedWriter(OutputStreamWriter(outputStream, charset), 8192)
                            // use closes and flushes the writer before responseCode is read, and
                            // reading responseCode waits for the server's answer.
                            writer.use { it.write(body.toString()) }
                            val responseCode = http.responseCode
                            httpCode = responseCode
                            Log.d("HeWeatherRepository", "云函数响应码: " + responseCode)
                            // Only 200 and 201 count as success. For any other code the error body
                            // is read for the log alone, falling back to a fixed text when there
                            // is no error stream or reading it fails.
                            if (responseCode != 200 && responseCode != 201) {
                                val errorBody = try {
                                    val errorStream = http.errorStream
                                    if (errorStream != null) {
                                        BufferedReader(InputStreamReader(errorStream, charset), 8192).readText()
                                    } else {
                                        "Unknown error"
                                    }
                                } catch (e: Exception) {
                                    "Unknown error"
                                }
                                val message = "云函数HTTP错误: " + responseCode + ", " + errorBody
                                AppLogger.log("E", "HeWeatherRepository", message, null)
                                errorType = "HttpError"
                                return@fetch Result.failure<WeatherInfo>(Exception("HTTP错误: " + responseCode))
                            }
                            val inputStream: InputStream = http.inputStream
                            val reader = InputStreamReader(inputStream, charset)
                            val responseText = BufferedReader(reader, 8192).readText()
                            Log.d("HeWeatherRepository", "云函数响应: ".plus(responseText))
                            // The response is an execution record. status and responseStatusCode
                            // are kept for metrics, and the function's own output sits as a JSON
                            // string in responseBody, which is parsed a second time below.
                            val execution = JSONObject(responseText)
                            val statusText = execution.optString("status")
                            // A blank status is reported as null.
                            status = if (statusText.isBlank()) null else statusText
                            if (execution.has("responseStatusCode")) {
                                responseStatusCode = execution.optInt("responseStatusCode")
                            }
                            // A missing responseBody and an empty string both yield an empty value
                            // here and end in an EmptyResponseBody failure.
                            val responseBody = execution.optString("responseBody", "")
                            if (responseBody.isEmpty()) {
                                AppLogger.log("E", "HeWeatherRepository", "云函数返回空响应", null)
                                errorType = "EmptyResponseBody"
                                return@fetch Result.failure<WeatherInfo>(Exception("云函数返回空响应"))
                            }
                            val payload = JSONObject(responseBody)
                            if (payload.optBoolean("ok", false)) {
                                // getJSONObject and getString throw JSONException when a field is
                                // missing. The outer catch turns that into a failure with
                                // errorType JSONException.
                                val data = payload.getJSONObject("data")
                                val temperature = data.getString("temperature")
                                val weatherText = data.getString("weatherText")
                                val windSpeed = data.getString("windSpeed")
                                val humidity = data.getString("humidity")
                                val info = WeatherInfo(temperature, weatherText, windSpeed, humidity, System.currentTimeMillis())
                                Log.d("HeWeatherRepository", "天气获取成功: " + temperature + ", " + weatherText)
                                return@fetch Result.success(info)
                            }
                            // An ok value that is false or absent is a business error, and the
                            // payload's message becomes the failure's exception message.
                            val message = payload.optString("message", "未知错误")
                            val logMessage = "云函数业务错误: " + message
                            AppLogger.log("E", "HeWeatherRepository", logMessage, null)
                            errorType = "BusinessError"
                            Result.failure<WeatherInfo>(Exception(message))
                        }
                    } catch (e: Exception) {
                        // errorType is the exception's simple class name, for example
                        // SocketTimeoutException after the 15 second connect or read timeout runs
                        // out.
                        errorType = e.javaClass.simpleName
                        AppLogger.log("E", "HeWeatherRepository", "获取天气异常: " + e.message, e)
                        Result.failure<WeatherInfo>(e)
                    }
                } finally {
                    // A negative elapsed time, which can happen if the wall clock moves back
                    // during the call, is reported as 0.
                    val elapsed = System.currentTimeMillis() - start
                    // Only the city's size in UTF-8 bytes is passed on, bucketed by the
                    // repository. For example, Paris is 5 bytes, while each Chinese character
                    // counts as 3.
                    val bytes = city.toByteArray(Charsets.UTF_8)
                    repository.logWeatherEvent(
                        if (elapsed < 0L) 0L else elapsed,
                        httpCode,
                        responseStatusCode,
                        status,
                        errorType,
                        repository.bucketPayloadSize(bytes.size),
                    )
                    // Disconnects after the metrics are logged on every path; when no connection
                    // was opened, the null check skips the call.
                    connection?.disconnect()
                }
            }
            4 -> {
                result.throwOnFailure()
                val text = c as String?
                if (text != null) {
                    (d as (String) -> Unit).invoke(text)
                }
                return Unit
            }
            // Passes both captured values unchanged to handleStateCallback, which defines the work
            // done with them.
            5 -> {
                result.throwOnFailure()
                handleStateCallback(c as () -> Unit, d as MutableState<Any?>)
                return Unit
            }
            // Runs the blocking function in d on the current thread and returns its result. If the
            // job of the scope in c is cancelled while the function runs, the thread is
            // interrupted.
            6 -> {
                result.throwOnFailure()
                val coroutineContext = (c as CoroutineScope).coroutineContext
                val block = d as () -> Any?
                // Runs the blocking block so that cancelling the job interrupts its thread.
                try {
                    val threadState = ThreadState(coroutineContext.job)
                    threadState.setup()
                    try {
                        return block.invoke()
                    } finally {
                        // Clears any interrupt set by the job, so the thread is not left
                        // interrupted after the block returns or throws.
                        threadState.clearInterrupt()
                    }
                } catch (e: InterruptedException) {
                    // An interrupt caused by cancellation surfaces as a CancellationException with
                    // the InterruptedException kept as its cause, so callers see an ordinary
                    // coroutine cancellation.
                    throw CancellationException("Blocking call was interrupted due to parent cancellation")
                        .initCause(e)
                }
            }
            // Starts check-in for the role in d on the view model in c.
            7 -> {
                result.throwOnFailure()
                (c as CheckinViewModel).start(d as CheckinRole)
                return Unit
            }
            // Reads the permission state when the coroutine runs, so the value current at start is
            // passed rather than one captured earlier.
            8 -> {
                result.throwOnFailure()
                (c as CheckinViewModel).onPermission((d as MutableState<Boolean>).value)
                return Unit
            }
            // Kind 9 was a library block (Compose's text input session slot, k0.h_2) that R8
            // merged into this class; its target's members are private to the library, which
            // runs that block itself. The app never creates kind 9.
            10 -> {
                result.throwOnFailure()
                (c as MyClassesViewModel).onShown(d as String)
                return Unit
            }
            11 -> {
                result.throwOnFailure()
                (c as CoachCertificationViewModel).checkStatus(d as Context)
                return Unit
            }
            // Copies the content at the URI in d into a new cache file and returns that File. It
            // returns null when the URI cannot be opened, the file cannot be created or the copy
            // fails.
            12 -> {
                val context = c as Context
                result.throwOnFailure()
                val input: InputStream?
                val target: File
                val output: FileOutputStream
                try {
                    input = context.contentResolver.openInputStream(d as Uri)
                    if (input == null) {
                        return null
                    }
                    // The name is cert_upload_ followed by the current time in milliseconds and
                    // .jpg, so uploads made at different milliseconds get separate files.
                    target = File(context.cacheDir, "cert_upload_" + System.currentTimeMillis() + ".jpg")
                    // If the output file cannot be opened, the input stream is closed here before
                    // rethrowing, because the use block below that would close it is never
                    // reached.
                    output = try {
                        FileOutputStream(target)
                    } catch (e: Exception) {
                        input.close()
                        throw e
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    return null
                }
                try {
                    // The nested use calls close both streams whether the copy succeeds or throws.
                    input.use { source -> output.use { sink -> source.copyTo(sink) } }
                    return target
                } catch (e: Exception) {
                    e.printStackTrace()
                    return null
                }
            }
            // Reads the callback from the state when the coroutine runs and calls it with the list
            // in c, so a callback replaced after construction is the one used.
            13 -> {
                result.throwOnFailure()
                ((d as MutableState<(ArrayList<Any?>) -> Unit>).value)(c as ArrayList<Any?>)
                return Unit
            }
            14 -> {
                result.throwOnFailure()
                // Haptic feedback fires only when the string in c is non-null, and the string's
                // content is not used. The feedback constant depends on whether the device runs
                // API level 30 or later.
                if ((c as String?) != null) {
                    val view = d as View
                    view.performHapticFeedback(if (Build.VERSION.SDK_INT >= 30) 16 else 1)
                }
                return Unit
            }
            // Kind 15 was a library block (DataStore's version check on its internal state,
            // o4.c_2) that R8 merged into this class; DataStore keeps that check itself. The app
            // never creates kind 15.
            16 -> {
                // Resets the float state to 1.0 and the offset state to Offset.Zero in one step.
                result.throwOnFailure()
                (c as MutableFloatState).floatValue = 1.0f
                (d as MutableState<Offset>).value = Offset.Zero
                return Unit
            }
            // Downloads the video at URL d into the cache directory video_originals and returns
            // the file's absolute path. An existing non-empty file for the same URL is reused
            // without any network call.
            17 -> {
                result.throwOnFailure()
                val directory = File((c as Context).cacheDir, "video_originals")
                directory.mkdirs()
                val url = d as String
                // The URL's file extension, letters and digits only; "mp4" when there is none.
                val extension = runCatching {
                    // URL.path leaves out the query, so for a URL ending clip.mov?t=1 the path
                    // ends in clip.mov. A malformed URL throws here, and runCatching turns that
                    // into mp4.
                    val path = URL(url).path
                    val dot = path.lastIndexOf('.')
                    // A dot that is the last character, as in clip., gives no extension.
                    if (dot != -1 && dot < path.length - 1) {
                        val index = dot + 1
                        var ext = path.substring(index)
                        val length = ext.length
                        // Cuts the extension at its first character that is not a letter or digit.
                        // So mp4;v=2 becomes mp4, and !x becomes empty, which the blank check then
                        // maps to mp4.
                        for (i in 0 until length) {
                            if (!Character.isLetterOrDigit(ext[i])) {
                                ext = ext.substring(0, i)
                                break
                            }
                        }
                        if (ext.isBlank()) "mp4" else ext
                    } else {
                        "mp4"
                    }
                }.getOrDefault("mp4")
                // The cache key is the MD5 of the URL text. The same URL always maps to the same
                // file, while two different spellings of one address map to different files.
                val md5 = MessageDigest.getInstance("MD5")
                val urlBytes = url.toByteArray(Charsets.UTF_8)
                val digest = md5.digest(urlBytes)
                // Each of the 16 digest bytes becomes two lowercase hex digits, giving a
                // 32-character name followed by a dot and the extension.
                val fileName = digest.joinToString("") { "%02x".format(it) } + "." + extension
                val cached = File(directory, fileName)
                // A zero-length file is not treated as cached and is downloaded again.
                if (cached.exists() && cached.length() > 0L) {
                    return cached.absolutePath
                }
                // Only HTTP and HTTPS URLs pass this cast, and URLs with other schemes throw
                // ClassCastException to the caller.
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.connectTimeout = 15000
                connection.readTimeout = 30000
                connection.requestMethod = "GET"
                // An HTTP error status makes inputStream throw here, before the cache file is
                // created.
                val inputStream: InputStream = connection.inputStream
                // A failed copy deletes the partial file, so the non-empty check above never
                // reuses a truncated download.
                try {
                    inputStream.use { input ->
                        FileOutputStream(cached).use { stream -> input.copyTo(stream) }
                    }
                } catch (e: Throwable) {
                    cached.delete()
                    throw e
                }
                return cached.absolutePath
            }
            // Notifies the partner view model only while the pager shows its first page.
            18 -> {
                result.throwOnFailure()
                if ((c as PagerState).currentPage == 0) {
                    (d as PartnerViewModel).onPageVisible()
                }
                return Unit
            }
            // Extracts one frame from the video at URI d and returns it as JPEG bytes with the
            // frame's size. Any exception, or a video with no frame, yields null instead of
            // throwing.
            19 -> {
                result.throwOnFailure()
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource((c as ChatViewModel).context, d as Uri)
                    val frame: Bitmap = retriever.frameAtTime ?: return null
                    val output = ByteArrayOutputStream()
                    // Quality 85 is on the 0 to 100 JPEG scale. Width and height come from the
                    // decoded frame, not from the compressed bytes.
                    frame.compress(Bitmap.CompressFormat.JPEG, 85, output)
                    val bytes = output.toByteArray()
                    return VideoThumbnail(bytes, frame.width, frame.height)
                } catch (e: Exception) {
                    return null
                } finally {
                    // The retriever is released on every path, including the early null return.
                    retriever.release()
                }
            }
            // Refreshes the unread count only when the state in c holds a non-null string, read
            // when the coroutine runs.
            20 -> {
                result.throwOnFailure()
                val value = (c as MutableState<String?>).value
                if (value != null) {
                    (d as MessageBadgeViewModel).refreshUnread(value)
                }
                return Unit
            }
            // The store comes from d. create fills c with the coroutine's argument, but this
            // branch does not read it.
            21 -> {
                result.throwOnFailure()
                val store = d as ChatFileStore
                // Any failure while clearing is returned inside the Result and not thrown.
                return runCatching {
                    store.clearCache()
                }
            }
            // Reads the whole content at URI d into memory as a byte array through the view
            // model's application context. The resolver returning no stream raises
            // IllegalStateException, and use closes the stream.
            22 -> {
                result.throwOnFailure()
                val stream: InputStream = (c as PersonalSettingsViewModel).appContext.contentResolver
                    .openInputStream(d as Uri)
                    ?: throw IllegalStateException("无法读取图片内容")
                val bytes = stream.use { it.readBytes() }
                return bytes
            }
            // Same read as kind 22, done through the profile view model's application context.
            23 -> {
                result.throwOnFailure()
                val stream: InputStream = (c as ProfileViewModel).appContext.contentResolver
                    .openInputStream(d as Uri)
                    ?: throw IllegalStateException("无法读取图片内容")
                val bytes = stream.use { it.readBytes() }
                return bytes
            }
            else -> {
                result.throwOnFailure()
                (c as UserProfileViewModel).loadProfile(d as String)
                return Unit
            }
        }
    }
}
