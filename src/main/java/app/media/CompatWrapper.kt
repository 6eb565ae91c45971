/*
 * Implements one class that plays many unrelated roles, chosen by an integer kind and an untyped
 * target that each constructor fills. These roles include a media-metadata Bundle builder, a Cast
 * media-info holder and validator, and an image memory-cache key builder and lookup. It also
 * builds track names from Android resources, wraps ContentInfo and its Builder, forwards
 * MediaCodec input buffers, reports and moves scroll positions, and supplies Hilt components.
 * Every method casts target to the one type it needs, so a method used on an instance built for
 * another kind fails with ClassCastException. Methods that serve two scroll-state types branch on
 * kind 10 against every other kind.
 */
package app.media

import android.app.Service
import android.content.ClipData
import android.content.ComponentName
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.media.MediaCodec
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.a0_2
import android.text.TextUtils
import android.util.Log
import android.view.ContentInfo
import android.view.GestureDetector
import android.view.View
import app.di.factory.AppComponent
import app.di.factory.ServiceViewComponent
import app.ui.components.BlurTransformation
import app.feed.action.t0_2
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.common.api.Status
import com.cyrovia.app.R
import com.cyrovia.app.CyroViaApplication
import com.cyrovia.app.data.repository.AppLogger
import d4.d0_2
import d8.l0_2
import dagger.hilt.android.components.ServiceComponent
import dagger.hilt.android.internal.builders.ServiceComponentBuilder
import dagger.hilt.android.internal.managers.ComponentSupplier
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.internal.Preconditions
import ea.e0_2
import j5.g0_2
import java.io.InputStream
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs
import kotlinx.serialization.descriptors.SerialDescriptor
import m5.y_2
import org.json.JSONException
import org.json.JSONObject
import v.p0
import app.viewmodel.b1_2
import x0.x0_2
import x0.y0_2

/**
 * kind records which constructor or default built the object and selects branches in the methods
 * that switch on it. target is mutable because service() replaces it after construction.
 */
class CompatWrapper(@JvmField val kind: Int, @JvmField var target: Any?) :
    b9.g_2, c0.n_2, d4.d_2, d4.f_2, d6.c_2, l0_2, e6.l_2, na.k_2,
    ServiceComponentBuilder, ComponentSupplier, ja.o_2 {

    /** Creates the default target for the given kind; kind 25 keeps no target. */
    constructor(kind: Int) : this(kind, null) {
        // Any kind not listed, such as 1, falls to else and receives an empty Bundle, which
        // putString later writes into.
        when (kind) {
            5 -> target = r.m_2(null)
            // This map is the outer level that getCachedValue reads: each descriptor maps to an
            // inner map of cached values.
            7 -> target = ConcurrentHashMap<Any, Any>(16)
            16 -> target = a6.m_2(11)
            19 -> target = e4.j(this)
            25 -> {}
            else -> target = Bundle()
        }
    }

    /** Wraps a Cast SDK [MediaInfo] into a [ea.o_2]. */
    constructor(mediaInfo: MediaInfo?) : this(
        21,
        ea.o_2(mediaInfo, 0, true, Double.NaN, Double.POSITIVE_INFINITY, 0.0, null, null)
    ) {
        // The delegated constructor runs first, so an ea.o_2 holding null media is built before
        // this check; the exception still stops the instance from being returned.
        if (mediaInfo == null) {
            throw IllegalArgumentException("media cannot be null.")
        }
    }

    /** Builds the wrapped value from its JSON form. */
    @Throws(JSONException::class)
    constructor(json: JSONObject) : this(21, ea.o_2(json))

    /**
     * The image loader becomes the target that readFromMemoryCache and createMemoryCacheKey cast
     * to s8.l_2.
     */
    constructor(imageLoader: s8.l_2, compat: a0_2) : this(
        kind = 4, target = imageLoader,
    )

    /**
     * buildTrackName, joinNonEmpty and buildRoleLabel all read their strings from this Resources
     * target.
     */
    constructor(resources: Resources) : this(kind = 17, target = resources)

    /**
     * The kind-15 target type depends on the API level; see viewTarget.
     */
    constructor(bounds: View) : this(15, viewTarget(bounds))

    constructor(context: Context, listener: androidx.recyclerview.widget.b0_2) : this(
        kind = 14,
        target = GestureDetector(context, listener, null)
    )

    constructor(stream: InputStream) : this(kind = 8, target = ci.h_2(stream, eh.a_2.a))

    /**
     * b, k, s, p and toString read the clip, flags and source straight from this ContentInfo.
     */
    constructor(payload: ContentInfo) : this(kind = 13, target = payload)

    /**
     * build, i, j and setExtras later cast this target to ContentInfo.Builder.
     */
    constructor(clip: ClipData, flags: Int) : this(
        kind = 12,
        target = com.github.panpf.sketch.decode.internal.a_2.g(clip, flags)
    )

    /**
     * Bundle(Bundle) copies the metadata's entries, so later putString calls change this copy and
     * not the metadata's own bundle.
     */
    constructor(metadata: MediaMetadataCompat) : this(
        kind = 1,
        target = Bundle(metadata.b).also { a0_2.D(it) }
    )

    /**
     * service() must run first, because checkBuilderRequirement throws IllegalStateException while
     * target is still null.
     */
    fun buildServiceComponent(): ServiceComponent {
        Preconditions.checkBuilderRequirement(target as Service?, Service::class.java)
        return ServiceViewComponent()
    }

    /**
     * The finished ContentInfo is wrapped as a new kind-13 CompatWrapper before it is handed to
     * d4.g_2.
     */
    override fun build(): d4.g_2 {
        return d4.g_2(
            CompatWrapper((target as ContentInfo.Builder).build())
        )
    }

    fun findFocusedNode(focus: Int): e4.i_2? {
        return null
    }

    /**
     * The lookup has two levels, descriptor then key, and returns null when either level has no
     * entry.
     */
    fun getCachedValue(descriptor: SerialDescriptor, key: ci.t_2): Any? {
        val map = (target as ConcurrentHashMap<*, *>)[descriptor] as Map<*, *>?
        return map?.get(key)
    }

    /**
     * The cache is read only when request.n.b is set. Lookup tries weakCache.a.w(key) first and
     * falls back to weakCache.b.h(key). A hit is returned only if it passes the config check and
     * the size check below; otherwise the result is null.
     */
    fun readFromMemoryCache(request: d9.i_2, key: b9.a_2, size: e9.h_2, scale: e9.g_2): b9.b_2? {
        if (request.n.b) {
            val weakCache = (target as s8.l_2).c.value as b9.c_2?
            val value = if (weakCache != null) weakCache.a.w(key) ?: weakCache.b.h(key) else null

            if (value != null) {
                val bitmap: Bitmap = value.a
                var isContains = false
                // A bitmap with no config is checked as ARGB_8888.
                if (a0_2.P(request, bitmap.config ?: Bitmap.Config.ARGB_8888)) {
                    val isSampled = value.b["coil#is_sampled"] as? Boolean ?: false
                    // When the requested size is e9.h_2.c, only entries that were not stored as
                    // sampled are accepted.
                    if (size == e9.h_2.c) {
                        isContains = !isSampled
                    } else {
                        // createMemoryCacheKey records this size whenever transformations are
                        // present, so such entries must match the requested size string exactly.
                        val cachedSize = key.c["coil#transformation_size"] as String?
                        isContains = if (cachedSize != null) {
                            cachedSize == size.toString()
                        } else {
                            val srcWidth = bitmap.width
                            val srcHeight = bitmap.height
                            // A side that is not an e9.a_2 becomes Int.MAX_VALUE, which the exact
                            // branch below treats as unconstrained.
                            val dstWidth = (size.a as? e9.a_2)?.i ?: Int.MAX_VALUE
                            val dstHeight = (size.b as? e9.a_2)?.i ?: Int.MAX_VALUE

                            // Example: with a 200×100 bitmap, a 100×80 target and a multiplier of
                            // 0.5 on an inexact request, the width check gives |100 − 0.5·200| = 0
                            // ≤ 1, so the entry fits. An entry outside these bounds is still
                            // accepted unless the request is exact and the multiplier is not 1.0,
                            // or the multiplier exceeds 1.0 on a sampled bitmap.
                            val multiplier = r0.n_2.e(srcWidth, srcHeight, dstWidth, dstHeight, scale)
                            val allowInexactSize = h9.d_2.a(request)

                            // The multiplier is capped at 1.0, so a bitmap is never judged as if
                            // it were scaled up.
                            if (allowInexactSize) {
                                val m = if (multiplier > 1.0) 1.0 else multiplier
                                abs(dstWidth - m * srcWidth) <= 1.0 || abs(dstHeight - m * srcHeight) <= 1.0
                            } else {
                                (dstWidth == Int.MIN_VALUE || dstWidth == Int.MAX_VALUE || abs(dstWidth - srcWidth) <= 1) &&
                                        (dstHeight == Int.MIN_VALUE || dstHeight == Int.MAX_VALUE || abs(dstHeight - srcHeight) <= 1)
                            }.let { inSampledBounds ->
                                inSampledBounds ||
                                        !(multiplier != 1.0 && !allowInexactSize || multiplier > 1.0 && isSampled)
                            }
                        }
                    }
                }
                // isContains stays false when the config check fails, so such a hit is dropped.
                if (isContains) return value
            }
        }

        return null
    }

    /**
     * When the mime type gives -1, the codecs string and then the dimensions decide the type. A
     * non-null g0_2.i result picks 2, a non-null g0_2.a result picks 1, and any known width or
     * height picks 2. The type stays -1 only when the channel count and format.A are both -1;
     * otherwise it is 1.
     */
    fun buildTrackName(format: j5.q_2): String {
        val resources = target as Resources
        val sampleMimeType = format.m
        val bitrate = format.i
        val channelCount = format.z
        val height = format.s
        val width = format.r
        val codecs = format.j
        var trackType = g0_2.h(sampleMimeType)
        if (trackType == -1) {
            trackType = if (g0_2.i(codecs) != null) {
                2
            } else if (g0_2.a(codecs) != null) {
                1
            } else if (width != -1 || height != -1) {
                2
            } else if (channelCount == -1 && format.A == -1) {
                -1
            } else {
                1
            }
        }
        // Bitrates are shown in millions, so 2,500,000 becomes 2.5 in exo_track_bitrate. Missing
        // parts are passed as "" and are dropped by joinNonEmpty.
        val trackName = when (trackType) {
            2 -> joinNonEmpty(
                buildRoleLabel(format),
                if (width != -1 && height != -1) resources.getString(R.string.exo_track_resolution, width, height)
                else "",
                if (bitrate != -1) resources.getString(R.string.exo_track_bitrate, bitrate / 1E06F)
                else ""
            )

            1 -> joinNonEmpty(
                buildLanguageLabel(format),
                when {
                    // A count of 6 or 7 both map to 5.1. Counts of 3 to 5 and above 8 get the
                    // generic surround label.
                    channelCount == -1 || channelCount < 1 -> ""
                    channelCount == 1 -> resources.getString(R.string.exo_track_mono)
                    channelCount == 2 -> resources.getString(R.string.exo_track_stereo)
                    channelCount == 6 || channelCount == 7 -> resources.getString(R.string.exo_track_surround_5_point_1)
                    channelCount == 8 -> resources.getString(R.string.exo_track_surround_7_point_1)
                    else -> resources.getString(R.string.exo_track_surround)
                },
                if (bitrate != -1) resources.getString(R.string.exo_track_bitrate, bitrate / 1E06F)
                else ""
            )

            else -> buildLanguageLabel(format)
        }
        // When no label could be built, a language code that is not blank is shown through
        // exo_track_unknown_name; otherwise the generic unknown string is used.
        if (trackName.length != 0) {
            return trackName
        }
        val language = format.d
        // The predicate trims every character at or below a space, matching Java's String.trim.
        if (language != null && !language.trim { it <= ' ' }.isEmpty()) {
            return resources.getString(R.string.exo_track_unknown_name, language)
        }
        return resources.getString(R.string.exo_track_unknown)
    }

    /**
     * A negative or out-of-range index gives false. Otherwise the index is made local to its
     * interval; for example, index 12 in an interval starting at 10 passes 2 to span. The result
     * is true only when the span returns d0.z_2.a.
     */
    fun isFullLineItem(index: Int): Boolean {
        if (index >= 0) {
            val intervals = target as a8.d0_2
            if (index < intervals.c) {
                val interval: c0.h_2 = intervals.l(index)
                val span: vg.c_2? = (interval.c as d0.c_2).c
                val localIndex = index - interval.a
                if (span != null && span.invoke(localIndex) == d0.z_2.a) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * The items are folded left and empty ones are skipped. The first non-empty item is taken as
     * is, and each later one is merged through exo_item_list, so "English", "", "Stereo" gives
     * exo_item_list("English", "Stereo"). When every item is empty the result is "".
     */
    fun joinNonEmpty(vararg items: String): String {
        var result = ""
        for (item in items) {
            if (item.length > 0) {
                result = if (TextUtils.isEmpty(result)) {
                    item
                } else {
                    (target as Resources).getString(R.string.exo_item_list, result, item)
                }
            }
        }
        return result
    }

    /**
     * The keyers are tried in order. The first keyer whose registered class accepts the data's
     * class and that returns a non-null string supplies the base; a keyer that returns null lets
     * later ones try. With no base the result is null and no memory key exists.
     */
    fun createMemoryCacheKey(request: d9.i_2, data: Any, options: d9.m_2, eventListener: s8.c_2): b9.a_2? {
        val transformations = request.f
        val keyers = (target as s8.l_2).g.c
        val size = keyers.size
        var base: String? = null
        for (i in 0 until size) {
            val pair = keyers[i] as ig.j<*, *>
            val keyer = pair.b as z8.b_2
            if ((pair.c as Class<*>).isAssignableFrom(data.javaClass)) {
                base = keyer.a(data, options)
                if (base != null) {
                    break
                }
            }
        }
        if (base == null) {
            return null
        }
        val parameters = request.x.b
        // Only parameters whose cache key is non-null contribute. Empty parameters reuse the
        // shared jg.w_2.b instead of building a new map.
        val memoryCacheKeys: Map<Any?, Any?> = if (parameters.isEmpty()) {
            jg.w_2.b as Map<Any?, Any?>
        } else {
            val keys = LinkedHashMap<Any?, Any?>()
            for (entry in parameters.entries) {
                val cacheKey = (entry.value as d9.o_2).b
                if (cacheKey != null) {
                    keys.put(entry.key, cacheKey)
                }
            }
            keys
        }
        // A bare key without extras is returned when there is nothing to add to it.
        if (transformations.isEmpty() && memoryCacheKeys.isEmpty()) {
            return b9.a_2(base)
        }
        val extras = jg.b0_2.f0(memoryCacheKeys)
        if (!transformations.isEmpty()) {
            // Each transformation adds an indexed entry with the fixed value tm_blur_24, and every
            // element must cast to BlurTransformation. The recorded transformation_size is what
            // readFromMemoryCache compares against later.
            for (i in 0 until transformations.size) {
                transformations[i] as BlurTransformation
                extras.put("coil#transformation_$i", "tm_blur_24")
            }
            extras.put("coil#transformation_size", options.d.toString())
        }
        return b9.a_2(base, extras)
    }

    fun performAction(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean {
        return false
    }

    /**
     * column holds per-id state keyed by track.a. For each entry, stored state supplies the start
     * time, the flag, and an offset computed by currentTimeMs.D(song.b); without stored state, the
     * entry's own b and d are used and the flag is false. Afterwards an entry is kept in column
     * only when track.e is set and is removed otherwise, so the next call sees only those entries.
     */
    fun mergeSampleInfo(
        oldSongInfo: a4.c_2,
        currentTimeMs: j2.t_2,
    ): a6.f_2 {
        val column = target as r.m_2
        val newChapterInfo = oldSongInfo.c as List<*>
        val songSamples = r.m_2(newChapterInfo.size)
        val size = newChapterInfo.size
        for (i in 0 until size) {
            val track = newChapterInfo[i] as c2.s_2
            val song = column.b(track.a) as c2.r_2?
            val startTimeMs: Long
            val byteOffsetMs: Long
            val isTruePeak: Boolean

            if (song == null) {
                startTimeMs = track.b
                byteOffsetMs = track.d
                isTruePeak = false
            } else {
                startTimeMs = song.a
                isTruePeak = song.c
                byteOffsetMs = currentTimeMs.D(song.b)
            }

            songSamples.e(track.a, c2.q_2(track.a, track.b, track.d, track.e,
                track.f,
                startTimeMs,
                byteOffsetMs,
                isTruePeak, track.g, track.i, track.j, track.k))

            if (track.e) {
                column.e(track.a, c2.r_2(track.b, track.c, track.e))
            } else {
                column.f(track.a)
            }
        }

        return a6.f_2(songSamples, oldSongInfo)
    }

    /**
     * Only keys that MediaMetadataCompat.e lists with a type other than 1 are rejected; unknown
     * keys are accepted. The value is stored as a CharSequence, and null is stored as null.
     */
    fun putString(key: String, value: String?) {
        val keyTypes = MediaMetadataCompat.e
        if (keyTypes.containsKey(key) && (keyTypes.get(key) as Int) != 1) {
            throw IllegalArgumentException(a0.r1_2.k("The ", key,
                " key cannot be used to put a String"))
        }
        (target as Bundle).putCharSequence(key, value)
    }

    /**
     * Both branches call d on Dispatchers-style p0.Default. The suspension marker is passed
     * through so the caller suspends; any finished result is replaced by ig.d0_2.a.
     */
    fun runInScope(block: vg.e_2, continuation: mg.d_2): Any? {
        when (kind) {
            10 -> {
                val result = (target as d0.w_2).d(p0.Default, block, continuation)
                return if (result != ng.a_2.COROUTINE_SUSPENDED) ig.d0_2.a else result
            }

            else -> {
                val result = (target as e0.a0_2).d(p0.Default, block, continuation)
                return if (result != ng.a_2.COROUTINE_SUSPENDED) ig.d0_2.a else result
            }
        }
    }

    /**
     * Only image mime types get a non-zero first argument. HEIF gets 4 only when y_2.a is at least
     * 26 and otherwise falls through to 1. JPEG, WebP, BMP and PNG always get 4, other image types
     * get 1, and a null or non-image type gets 0.
     */
    fun getFormatSupport(format: j5.q_2): Int {
        val mimeType = format.m
        if (mimeType != null && g0_2.k(mimeType)) {
            when (format.m) {
                "image/heif" -> if (y_2.a >= 26) return t5.d_2.k(4, 0, 0, 0)
                "image/jpeg", "image/webp", "image/bmp", "image/png" -> return t5.d_2.k(4, 0, 0, 0)
            }
            return t5.d_2.k(1, 0, 0, 0)
        }
        return t5.d_2.k(0, 0, 0, 0)
    }

    /**
     * If client.h holds any element, the result of of.a_2.n(iterator) is thrown before any
     * listener runs. The listener loop walks a CopyOnWriteArrayList snapshot and calls only
     * listeners whose a is 1.
     */
    fun dispatchPending() {
        val client = target as ga.g_2
        val iterator = client.h.iterator()
        if (iterator.hasNext()) {
            throw of.a_2.n(iterator)
        }
        for (listener in client.i as CopyOnWriteArrayList<ga.s_2>) {
            when (listener.a) {
                1 -> (listener.b as ha.j).b()
            }
        }
    }

    override fun a(): Int {
        return when (kind) {
            10 -> (target as d0.w_2).g().j
            else -> (target as e0.a0_2).l()
        }
    }

    /**
     * Two transactions are sent, each through a fresh client.o(). The first uses code 18 and
     * carries request.j_2 written into a parcel from m0; the second uses code 17 with a parcel
     * from m0 that has nothing written into it. The task is then completed with null.
     */
    override fun accept(one: Any?, two: Any?) {
        val request = target as e0_2
        val client = one as ja.y_2
        val task = two as fb.e_2
        val service = client.o() as ja.f_2
        val parcel: Parcel = service.m0()
        com.google.android.gms.internal.cast.t_2.d(parcel, request.j_2)
        service.p0(18, parcel)
        val nextService = client.o() as ja.f_2
        nextService.p0(17, nextService.m0())
        task.b(null)
    }

    override fun b(): ClipData {
        return (target as ContentInfo).clip
    }

    /**
     * The offset is always 0, and info.i supplies the crypto info for the secure queue.
     */
    override fun c(bufferIndex: Int, info: s5.b_2, presentationTimeUs: Long, flags: Int) {
        (target as MediaCodec).queueSecureInputBuffer(bufferIndex, 0, info.i, presentationTimeUs, flags)
    }

    override fun d(params: Bundle) {
        (target as MediaCodec).setParameters(params)
    }

    /**
     * Unlike MediaCodec, this method takes the time first; the arguments are reordered into
     * MediaCodec's order.
     */
    override fun e(presentationTimeUs: Long, bufferIndex: Int, size: Int, flags: Int) {
        (target as MediaCodec).queueInputBuffer(bufferIndex, 0, size, presentationTimeUs, flags)
    }

    /**
     * The pending result is completed with status 2103 and code 1. If a result was already set,
     * the IllegalStateException is logged and not rethrown.
     */
    override fun f(requestId: Long) {
        try {
            val status = Status(2103, null)
            (target as ga.n_2).Q(ga.l_2(status, 1))
        } catch (e: IllegalStateException) {
            val logger = ga.g_2.k
            Log.e(logger.a, logger.d("Result already set when calling onRequestReplaced"), e)
        }
    }

    override fun flush() {
    }

    /**
     * The bitmap's byte size from AppLogger.getBitmapSize is passed along with the entry.
     */
    override fun g(key: b9.a_2, bitmap: Bitmap, extras: Map<*, *>) {
        (target as a4.k_2).s(key, bitmap, extras, AppLogger.getBitmapSize(bitmap))
    }

    /**
     * Each call builds a new AppComponent, and a target of any other type fails the cast.
     */
    override fun get(): Any {
        // target must be the CyroViaApplication.
        val module = Preconditions.checkNotNull(ApplicationContextModule(target as CyroViaApplication))
        Preconditions.checkBuilderRequirement(module, ApplicationContextModule::class.java)
        return AppComponent(module)
    }

    /**
     * Kind 10 returns 0 when u0 finds no item, while the other branch casts the t0 result with no
     * fallback.
     */
    override fun h(): Int {
        return when (kind) {
            10 -> {
                val item = jg.n_2.u0((target as d0.w_2).g().k as List<*>) as d0.q_2?
                item?.a ?: 0
            }

            else -> (jg.n_2.t0((target as e0.a0_2).k().a as List<*>) as e0.i_2).a
        }
    }

    override fun i(linkUri: Uri?) {
        com.github.panpf.sketch.decode.internal.a_2.w(target as ContentInfo.Builder, linkUri)
    }

    override fun j(flags: Int) {
        com.github.panpf.sketch.decode.internal.a_2.v(target as ContentInfo.Builder, flags)
    }

    override fun k(): Int {
        return (target as ContentInfo).flags
    }

    /**
     * Kind 10 delegates to j. The other branch turns the pixel offset into a fraction of
     * column.n(), so offset 50 with n() of 200 gives 0.25. It then stores the index and fraction,
     * clears position.e, and asks for a remeasure when one is attached.
     */
    override fun l(index: Int, offset: Int) {
        when (kind) {
            10 -> (target as d0.w_2).j(index, offset)
            else -> {
                val column = target as e0.a0_2
                val offsetFraction = offset.toFloat() / column.n()
                val position = column.c
                (position.c as y0_2).i(index)
                (position.f as t0_2).a(index)
                (position.d as x0_2).i(offsetFraction)
                position.e = null
                val remeasurement = column.x_3.value as i2.e0_2?
                remeasurement?.k()
            }
        }
    }

    override fun m(): Int {
        return when (kind) {
            10 -> ((target as d0.w_2).a.f as y0_2).f()
            else -> (target as e0.a0_2).e
        }
    }

    override fun n() {
    }

    /**
     * Kind 10 returns 0 for an empty list and the item's packed offset when the index is visible;
     * otherwise it estimates. Example: three visible sizes of 100 and q = 10 give a lineSize of
     * 110. With 2 lanes, index 10 and t() = 2, the line count is 10/2 − 2/2 = 4, so the estimate
     * is 440 − m(). Integer division groups the indices by lane.
     */
    override fun o(index: Int): Float {
        return when (kind) {
            10 -> {
                val column = target as d0.w_2
                val layoutInfo = column.g()
                val items = layoutInfo.k as List<*>

                if (items.isEmpty()) {
                    0f
                } else {
                    val orientation: b1_2 = layoutInfo.s
                    val item = items.firstOrNull { visible -> (visible as d0.q_2).a == index } as d0.q_2?
                    if (item == null) {
                        var totalSize = 0
                        for (i in 0 until items.size) {
                            val visible = items[i] as d0.q_2
                            // Sizes are packed into a Long: the low 32 bits hold the vertical
                            // extent and the high 32 bits the horizontal one.
                            totalSize += (if (orientation == b1_2.Vertical) visible.s and 0xffffffffL else visible.s shr 32).toInt()
                        }
                        val lineSize = totalSize / items.size + layoutInfo.q
                        val lanes = ((column.b.value as d0.n_2).g.d as IntArray).size
                        lineSize.toFloat() * (index / lanes - t() / lanes) - m()
                    } else {
                        (if (orientation == b1_2.Vertical) item.t and 0xffffffffL else item.t shr 32).toInt().toFloat()
                    }
                }
            }

            else -> {
                val column = target as e0.a0_2
                val item = (column.k().a as List<*>).firstOrNull { visible -> (visible as e0.i_2).a == index } as e0.i_2?
                when {
                    item == null -> {
                        // The estimate is (index − j()) × (c + page size) minus the stored
                        // fraction times n(). For example, index 5, j() = 3, c = 8, page 100,
                        // fraction 0.25 and n() = 100 give 2 × 108 − 25 = 191.
                        val result = (index - column.j()).toFloat()
                        val pageSize = column.m()
                        result * ((column.o.value as e0.u_2).c + pageSize) - (column.c.d as x0_2).f() * column.n()
                    }

                    else -> item.l.toFloat()
                }
            }
        }
    }

    override fun p(): ContentInfo {
        return target as ContentInfo
    }

    override fun q(flags: Int) {
    }

    /**
     * The pending result is completed with the caller's status code and code 2; a result that is
     * already set is logged the same way as in f.
     */
    override fun r(requestId: Long, data: Any?, statusCode: Int) {
        try {
            val status = Status(statusCode, null)
            (target as ga.n_2).Q(ga.l_2(status, 2))
        } catch (e: IllegalStateException) {
            val logger = ga.g_2.k
            Log.e(logger.a, logger.d("Result already set when calling onRequestCompleted"), e)
        }
    }

    override fun s(): Int {
        return (target as ContentInfo).source
    }

    /**
     * Returning this lets a caller chain buildServiceComponent after setting the Service.
     */
    override fun service(service: Service): ServiceComponentBuilder {
        target = Preconditions.checkNotNull(service)
        return this
    }

    override fun setExtras(extras: Bundle?) {
        com.github.panpf.sketch.decode.internal.a_2.x(target as ContentInfo.Builder, extras)
    }

    override fun shutdown() {
    }

    override fun start() {
    }

    override fun t(): Int {
        return when (kind) {
            10 -> ((target as d0.w_2).a.e as y0_2).f()
            else -> (target as e0.a0_2).d
        }
    }

    /**
     * Only kinds 13 and 23 get custom text; every other kind uses Object.toString.
     */
    override fun toString(): String {
        return when (kind) {
            13 -> "ContentInfoCompat{" + (target as ContentInfo) + "}"
            23 -> "ProviderMetadata{ componentName=" + (target as ComponentName).flattenToShortString() + " }"
            else -> super.toString()
        }
    }

    fun addExtraData(virtualViewId: Int, info: e4.i_2?, extraDataKey: String?, arguments: Bundle?) {
    }

    /**
     * A NaN start time passes but a negative one fails. Any playback duration that is not NaN
     * passes, including infinity. The preload time must be a number at or above 0. The MediaInfo
     * constructor's defaults (NaN, +∞ and 0.0) therefore all pass.
     */
    fun validateMedia(): ea.o_2 {
        val mediaInfo = target as ea.o_2
        if (mediaInfo.b == null) {
            throw IllegalArgumentException("media cannot be null.")
        }
        require(!(!java.lang.Double.isNaN(mediaInfo.e) && mediaInfo.e < 0.0)) { "startTime cannot be negative or NaN." }
        require(!java.lang.Double.isNaN(mediaInfo.f)) { "playbackDuration cannot be NaN." }
        require(!(java.lang.Double.isNaN(mediaInfo.g) || mediaInfo.g < 0.0)) { "preloadTime cannot be negative or Nan." }
        return mediaInfo
    }

    override fun w(key: b9.a_2): b9.b_2? {
        return null
    }

    /**
     * An empty tag or "und" yields no language name. Otherwise the name is built in the display
     * locale with its first code point uppercased, so français becomes Français. It is then joined
     * with the role label; if both are empty, format.b is used, or "" when that is empty too.
     */
    fun buildLanguageLabel(format: j5.q_2): String {
        val languageTag = format.d
        val label = format.b
        var languageName: String
        if (!TextUtils.isEmpty(languageTag) && "und" != languageTag) {
            val sdkInt = y_2.a
            // Before API 21 the whole tag is passed to the Locale constructor as the language.
            val language = if (sdkInt >= 21) Locale.forLanguageTag(languageTag) else Locale(languageTag)
            val displayLocale =
                if (sdkInt >= 24) Locale.getDefault(Locale.Category.DISPLAY) else Locale.getDefault()
            languageName = language.getDisplayName(displayLocale)
            if (!TextUtils.isEmpty(languageName)) {
                try {
                    // offsetByCodePoints keeps a surrogate pair whole. If it throws, the name is
                    // left unchanged.
                    val firstCodePointLength = languageName.offsetByCodePoints(0, 1)
                    languageName = languageName.substring(0, firstCodePointLength).uppercase(displayLocale) +
                            languageName.substring(firstCodePointLength)
                } catch (ignored: IndexOutOfBoundsException) {
                }
            } else {
                languageName = ""
            }
        } else {
            languageName = ""
        }
        val languageLabel = joinNonEmpty(languageName, buildRoleLabel(format))

        return if (TextUtils.isEmpty(languageLabel)) {
            if (TextUtils.isEmpty(label)) "" else label
        } else {
            languageLabel
        }
    }

    /**
     * Bits 2, 4 and 8 add the alternate, supplementary and commentary labels in that order, and
     * either bit of 0x440 appends closed captions. For example, flags 6 give alternate joined with
     * supplementary.
     */
    fun buildRoleLabel(format: j5.q_2): String {
        val resources = target as Resources
        val roleFlags = format.f
        var trackRole = if ((roleFlags and 2) != 0) {
            resources.getString(R.string.exo_track_role_alternate)
        } else {
            ""
        }
        if ((roleFlags and 4) != 0) {
            trackRole = joinNonEmpty(
                trackRole, resources.getString(
                R.string.exo_track_role_supplementary))
        }
        if ((roleFlags and 8) != 0) {
            trackRole = joinNonEmpty(
                trackRole, resources.getString(
                R.string.exo_track_role_commentary))
        }
        if ((roleFlags and 0x440) != 0) {
            return joinNonEmpty(
                trackRole, resources.getString(
                R.string.exo_track_role_closed_captions))
        }
        return trackRole
    }

    fun createNodeInfo(virtualViewId: Int): e4.i_2? {
        return null
    }

    companion object {

        /**
         * The cached bitmap is wrapped with the request context's resources. A missing or wrongly
         * typed extra gives a null disk key or a false sampled flag, and the placeholder flag is
         * true only when chain is non-null and chain.g is set.
         */
        @JvmStatic
        fun newMemoryCacheResult(chain: y8.i_2?, request: d9.i_2, key: b9.a_2, value: b9.b_2): d9.r_2 {
            val bitmap = value.a
            val drawable = BitmapDrawable(request.a.resources, bitmap)
            val extras = value.b
            val diskCacheKey = extras["coil#disk_cache_key"] as? String
            val isSampled = extras["coil#is_sampled"] as? Boolean ?: false
            val isPlaceholderCached = chain != null && chain.g
            return d9.r_2(drawable, request, u8.g_2.MEMORY_CACHE, key, diskCacheKey, isSampled, isPlaceholderCached)
        }

        /**
         * From API 30, a d0_2 is built and its b is set to the view; older versions get a d4.b0_2.
         */
        private fun viewTarget(bounds: View): Any {
            val controller = if (Build.VERSION.SDK_INT >= 30) d0_2(bounds).also { compat ->
                compat.b = bounds
            } else {
                d4.b0_2(bounds)
            }
            return controller
        }
    }
}
