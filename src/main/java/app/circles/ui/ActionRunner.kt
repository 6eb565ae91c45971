/*
 * Runs one of many unrelated operations on a single captured target, chosen by an integer kind, so
 * one zero-argument function type can stand in for each of them. Every branch first casts target
 * to the type it needs, so a kind paired with the wrong target fails with a ClassCastException
 * when invoked. Most branches call one method and return Unit; others return a value or true. Kind
 * 18 scans a packed hash-table structure for a match, and kind 25 decodes an image stream in two
 * passes: bounds and EXIF first, then a sampled, scaled decode that may flip and rotate the
 * bitmap.
 */
package app.circles.ui

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorSpace
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputMethodManager

import app.action.DeferredAction
import com.cyrovia.app.feature.circles.CircleSettingsViewModel
import com.cyrovia.app.feature.circles.CirclesViewModel
import com.cyrovia.app.feature.messages.ChatListViewModel
import com.cyrovia.app.feature.messages.ChatViewModel
import com.cyrovia.app.feature.messages.MessageBadgeViewModel
import app.feed2.FeedPage2
import app.feed2.FeedSearchActions
import lambdas.DescriptorBuilderLambda
import app.callbacks2.SwitchLambda
import app.navigation3.NavActions

import java.io.InputStream
import java.util.ArrayList
import kotlin.jvm.internal.Lambda
import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.descriptors.SerialDescriptor

import okio.BufferedSource
import okio.buffer

/**
 * Zero-argument action that runs one of several operations on [target], selected by [kind].
 */
class ActionRunner(
    val kind: Int,
    val target: Any?,
) : Lambda<Any?>(0), () -> Any? {
    /**
     * The result depends on the branch: Unit after side-effect calls, true for kinds 7, 28 and the
     * fallback, and otherwise the value the branch computes, such as a service, an input
     * connection, a size or the decode result.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                (target as CircleSettingsViewModel).loadLocationRegions(true)
                Unit
            }
            1 -> {
                (target as CirclesViewModel).loadCircles()
                Unit
            }
            2 -> kotlin.jvm.internal.r_2.k(target as Array<Any?>)
            // Takes the context from the view held in target.b and casts the input method service
            // it returns to InputMethodManager.
            3 -> (target as k0.o_2).b.context.getSystemService(
                "input_method",
            ) as InputMethodManager
            4 -> {
                val view: View = (target as k0.t_2).a
                // The false argument makes this an input connection that is not a full editor,
                // over the view stored in the target's field a.
                BaseInputConnection(view, false)
            }
            5 -> {
                val serializer = target as kotlinx.serialization.d_2
                // Builds a descriptor with serial name kotlinx.serialization.Polymorphic and no
                // type parameters; the builder lambda receives the serializer, and the descriptor
                // is then paired with serializer.a.
                val descriptor = r0.n_2.c(
                    "kotlinx.serialization.Polymorphic",
                    yh.c_2.c,
                    arrayOf<SerialDescriptor>(),
                    DescriptorBuilderLambda(7, serializer),
                )
                yh.b_2(descriptor, serializer.a)
            }
            // Calls c() on the first element of the list, so an empty list fails with an index
            // error.
            6 -> (
                (target as ArrayList<*>)[0] as ch.p
            ).c()
            7 -> {
                val node = target as l0.g_2
                // Clears node.z first, then calls i2.f_2.p, o and n on the node in that order; the
                // branch always yields true.
                node.z = null
                i2.f_2.p(node)
                i2.f_2.o(node)
                i2.f_2.n(node)
                true
            }
            8 -> (target as le.j0_2).d.size
            9 -> androidx.vectordrawable.graphics.drawable.e_2(1, target as m9.a_2)
            10 -> {
                (target as MessageBadgeViewModel).refreshNotificationUnread()
                Unit
            }
            11 -> {
                (target as SwitchLambda).invoke(FeedPage2.Discover)
                Unit
            }
            12 -> (target as pg.a_2).size
            13 -> {
                (target as FeedSearchActions).onQueryChange("")
                Unit
            }
            14 -> {
                (target as NavActions).invoke()
                Unit
            }
            15 -> {
                val state = (target as s0.a_2).k
                // state.value must already hold a Boolean; each call inverts it, so two calls
                // restore the original value.
                state.value = !(state.value as Boolean)
                Unit
            }
            16 -> {
                i2.f_2.n(target as s0.b_2)
                Unit
            }
            17 -> {
                (target as t.o0).d()
                Unit
            }
            18 -> {
                // entries.a holds one Long per group of eight control bytes and entries.c the slot
                // values, where group i covers values (i shl 3) through (i shl 3) + 7.
                val entries = (target as t.w0_2).j
                val values = entries.c
                val metadata = entries.a
                // With fewer than two control words lastIndex is negative and nothing is scanned;
                // otherwise groups 0 through lastIndex are visited.
                val lastIndex = metadata.size - 2
                if (lastIndex >= 0) {
                    var i = 0
                    // Walk the hash map's control-byte groups; stop at the first value whose e() is true.
                    while (true) {
                        var slot = metadata[i]
                        // A group whose masked test equals the constant is skipped without reading
                        // any of its slots.
                        if (((slot.inv() shl 7) and slot and -9187201950435737472L) != -9187201950435737472L) {
                            // count is 8 for every group before lastIndex and 7 for the last one:
                            // with lastIndex 5, at i = 2 the value (i - lastIndex).inv() is 2 and
                            // ushr 31 gives 0, while at i = 5 inv() of 0 is -1 and ushr 31 gives
                            // 1.
                            val count = 8 - ((i - lastIndex).inv() ushr 31)
                            for (j in 0 until count) {
                                // A control byte below 0x80 marks an occupied slot.
                                if ((slot and 0xFFL) < 128L && (values[(i shl 3) + j] as t.o0).e()) {
                                    return Unit
                                }
                                // Shifting right by 8 after each check brings the next slot's
                                // control byte into the low byte.
                                slot = slot shr 8
                            }
                            // Only the final group has count 7, so getting through it ends the
                            // scan with no match.
                            if (count != 8) {
                                return Unit
                            }
                        }
                        if (i == lastIndex) {
                            return Unit
                        }
                        i++
                    }
                }
                Unit
            }
            // Returns whatever the function returns, unlike the side-effect branches.
            19 -> (target as Function0<*>).invoke()
            20 -> (target as t8.k_2).o.value as d9.i_2
            21 -> {
                (target as DeferredAction).invoke()
                Unit
            }
            22 -> {
                val counter = target as x0.y0_2
                // Reads the current value through f() and writes it back plus one through i().
                counter.i(counter.f() + 1)
                Unit
            }
            23 -> u.e_2.o((target as CoroutineScope).coroutineContext)
            24 -> {
                val state = target as u.u0_2
                val source = state.e
                // A non-null source contributes its l value converted to Long; with no source, f
                // is reset to 0.
                state.f = if (source != null) (source.l.value as Number).toLong() else 0L
                Unit
            }
            25 -> {
                // Every read goes through bufferedSource: the bounds pass and the EXIF read use
                // peek(), which does not consume bytes, so the final decode still starts from the
                // first byte.
                val request = target as u8.e_2
                val options = BitmapFactory.Options()
                val imageOptions = request.b
                val source = request.a
                val sourceReader = u8.b_2(source.u())
                val bufferedSource: BufferedSource = sourceReader.buffer()
                // First pass: read only the bounds and the mime type.
                options.inJustDecodeBounds = true
                BitmapFactory.decodeStream(bufferedSource.peek().inputStream(), null, options)
                // A throwable the reader recorded in b during the read is rethrown here, so a read
                // failure stops the decode before the bounds are used.
                sourceReader.b?.let { throw it }
                options.inJustDecodeBounds = false
                val outMimeType = options.outMimeType
                // Policy 0 never reads EXIF, policy 1 reads it only for mime types listed in
                // u8.o_2.a, and policy 2 always reads it; under policy 1 a null mime type counts
                // as unlisted.
                val policy = request.d.ordinal
                // Flip and rotation come from the EXIF orientation unless the policy skips it.
                val exifData = when (policy) {
                    0 -> u8.k_2.c
                    1, 2 ->
                        if (policy == 1 && (outMimeType == null || !u8.o_2.a.contains(outMimeType))) {
                            u8.k_2.c
                        } else {
                            val stream: InputStream = bufferedSource.peek().inputStream()
                            val exif = w4.g_2(u8.l_2(stream))
                            val orientation = exif.c(1)
                            // Orientations 2, 4, 5 and 7 are the mirrored ones; combined with the
                            // degree table, orientation 7 gives a flip plus 90 degrees, and
                            // orientation 3 gives 180 degrees without a flip.
                            val isFlipped = orientation == 2 || orientation == 7 || orientation == 4 || orientation == 5
                            val degrees = when (exif.c(1)) {
                                3, 4 -> 180
                                5, 8 -> 270
                                6, 7 -> 90
                                else -> 0
                            }
                            u8.k_2(isFlipped, degrees)
                        }
                    else -> throw NoWhenBranchMatchedException()
                }
                val rotationDegrees = exifData.b
                val flip = exifData.a
                // Checked again because the EXIF read pulls more bytes through the same reader.
                sourceReader.b?.let { throw it }

                // The decoded bitmap is never edited in place; a flip or rotation draws it into a
                // fresh bitmap instead.
                options.inMutable = false
                val colorSpace: ColorSpace? = imageOptions.c
                val context: Context = imageOptions.a
                val size = imageOptions.d
                if (colorSpace != null) {
                    options.inPreferredColorSpace = colorSpace
                }
                // imageOptions.h decides whether the decoded pixels are premultiplied by alpha.
                options.inPremultiplied = imageOptions.h

                // Transformed bitmaps are drawn into a new bitmap, which cannot be HARDWARE.
                var decodeConfig: Bitmap.Config? = imageOptions.b
                if ((flip || rotationDegrees > 0) &&
                    (decodeConfig == null || decodeConfig == Bitmap.Config.HARDWARE)
                ) {
                    decodeConfig = Bitmap.Config.ARGB_8888
                }
                // JPEG has no alpha channel, so when imageOptions.g allows it, an ARGB_8888
                // request drops to RGB_565, halving the bytes per pixel.
                if (imageOptions.g && decodeConfig == Bitmap.Config.ARGB_8888 &&
                    options.outMimeType == "image/jpeg"
                ) {
                    decodeConfig = Bitmap.Config.RGB_565
                }
                // A source whose bounds pass reported RGBA_F16 keeps that wide format unless
                // HARDWARE was requested; otherwise the chosen config is used.
                options.inPreferredConfig =
                    if (options.outConfig == Bitmap.Config.RGBA_F16 && decodeConfig != Bitmap.Config.HARDWARE) {
                        Bitmap.Config.RGBA_F16
                    } else {
                        decodeConfig
                    }

                val metadata = source.t()
                // This path runs only when the metadata is a u8.r_2 and size is e9.h_2.c, the same
                // value that below means keeping the source dimensions; no subsampling happens
                // here.
                if (metadata is u8.r_2 && size == e9.h_2.c) {
                    // Scale by the source's own density.
                    options.inSampleSize = 1
                    options.inScaled = true
                    options.inDensity = metadata.e
                    // The decoder scales by target density over source density, so a metadata.e of
                    // 160 on a 480 dpi display decodes at three times the size.
                    options.inTargetDensity = context.resources.displayMetrics.densityDpi
                } else {
                    val outWidth = options.outWidth
                    val outHeight = options.outHeight
                    // A failed or empty bounds pass leaves width or height at 0 or below, which
                    // falls to the else branch with no sampling or scaling.
                    if (outWidth > 0 && outHeight > 0) {
                        val isRotated = rotationDegrees == 90 || rotationDegrees == 270
                        // For a 90 or 270 degree rotation the decoded width becomes the displayed
                        // height, so the sides are swapped before being compared with the target
                        // size.
                        val srcWidth = if (isRotated) outHeight else outWidth
                        val srcHeight = if (isRotated) outWidth else outHeight
                        val scale = imageOptions.e
                        val dstWidth = if (size == e9.h_2.c) srcWidth else h9.f_2.e(size.a, scale)
                        val dstHeight = if (size == e9.h_2.c) srcHeight else h9.f_2.e(size.b, scale)
                        // Integer division followed by highestOneBit gives a power-of-two factor:
                        // 4000 / 1000 = 4 gives 4, 3000 / 1000 = 3 gives 2, and a source smaller
                        // than the target gives 0.
                        val widthSample = Integer.highestOneBit(srcWidth / dstWidth)
                        val heightSample = Integer.highestOneBit(srcHeight / dstHeight)
                        // Scale ordinal 0 takes the smaller factor, so neither side drops below
                        // the target, and ordinal 1 takes the larger; with the factors 4 and 2
                        // above, ordinal 0 samples by 2.
                        var sampleSize = when (scale.ordinal) {
                            0 -> min(widthSample, heightSample)
                            1 -> max(widthSample, heightSample)
                            else -> throw NoWhenBranchMatchedException()
                        }
                        // Clamps the 0 produced when the source is smaller than the target.
                        if (sampleSize < 1) {
                            sampleSize = 1
                        }
                        options.inSampleSize = sampleSize
                        val sampled = sampleSize.toDouble()
                        // This is the scale that remains after sampling: with a sample of 2, 1000
                        // / (4000 / 2) = 0.5 and 1000 / (3000 / 2) ≈ 0.667, and ordinal 0 keeps
                        // 0.667, so the shorter side lands on the target.
                        val widthMultiplier = dstWidth / (srcWidth / sampled)
                        val heightMultiplier = dstHeight / (srcHeight / sampled)
                        var multiplier = when (scale.ordinal) {
                            0 -> max(widthMultiplier, heightMultiplier)
                            1 -> min(widthMultiplier, heightMultiplier)
                            else -> throw NoWhenBranchMatchedException()
                        }
                        // When imageOptions.f is set, the image is never enlarged beyond its
                        // sampled size.
                        if (imageOptions.f && multiplier > 1.0) {
                            multiplier = 1.0
                        }
                        val unscaled = multiplier == 1.0
                        options.inScaled = !unscaled
                        if (!unscaled) {
                            // Express the remaining scale as a density ratio.
                            if (multiplier > 1.0) {
                                // The decoder scales by inTargetDensity / inDensity, so a
                                // multiplier of 2.0 sets inDensity to about Integer.MAX_VALUE / 2
                                // against Integer.MAX_VALUE; working near the largest int keeps
                                // the ratio fine-grained after xg.a_2.b0 turns it into an Int.
                                options.inDensity = xg.a_2.b0(Integer.MAX_VALUE / multiplier)
                                options.inTargetDensity = Integer.MAX_VALUE
                            } else {
                                options.inDensity = Integer.MAX_VALUE
                                options.inTargetDensity = xg.a_2.b0(Integer.MAX_VALUE * multiplier)
                            }
                        }
                    } else {
                        // Unknown dimensions decode at full size without density scaling.
                        options.inSampleSize = 1
                        options.inScaled = false
                    }
                }

                // use closes bufferedSource once the full decode returns or throws.
                val decodedBitmap: Bitmap? = bufferedSource.use {
                    BitmapFactory.decodeStream(it.inputStream(), null, options)
                }
                sourceReader.b?.let { throw it }
                var sampledBitmap: Bitmap = checkNotNull(decodedBitmap) {
                    "BitmapFactory returned a null bitmap. Often this means BitmapFactory could not decode the image data read from the input source " +
                        "(e.g. network, disk, or memory) as it's not encoded as a valid image format."
                }
                // Tagging the bitmap with the display density keeps BitmapDrawable from rescaling
                // it again when drawn.
                sampledBitmap.density = context.resources.displayMetrics.densityDpi

                if (flip || rotationDegrees > 0) {
                    val matrix = Matrix()
                    // Flip and rotation both pivot on the bitmap's center, and the flip is applied
                    // before the rotation.
                    val centerX = sampledBitmap.width / 2f
                    val centerY = sampledBitmap.height / 2f
                    if (flip) {
                        matrix.postScale(-1f, 1f, centerX, centerY)
                    }
                    if (rotationDegrees > 0) {
                        matrix.postRotate(rotationDegrees.toFloat(), centerX, centerY)
                    }
                    // Translate the transformed rect back to (0, 0).
                    val outRect = RectF(0f, 0f, sampledBitmap.width.toFloat(), sampledBitmap.height.toFloat())
                    // Rotating a 100x50 bitmap by 90 degrees around (50, 25) maps its rect to left
                    // 25, top -25, so a translation of (-25, 25) moves it to the origin of a
                    // 50x100 output.
                    matrix.mapRect(outRect)
                    if (outRect.left != 0f || outRect.top != 0f) {
                        matrix.postTranslate(-outRect.left, -outRect.top)
                    }
                    // Only 90 and 270 degrees swap the output's width and height; 180 degrees or a
                    // flip alone keep them.
                    val transformedBitmap = if (rotationDegrees != 90 && rotationDegrees != 270) {
                        Bitmap.createBitmap(
                            sampledBitmap.width,
                            sampledBitmap.height,
                            sampledBitmap.config ?: Bitmap.Config.ARGB_8888,
                        )
                    } else {
                        Bitmap.createBitmap(
                            sampledBitmap.height,
                            sampledBitmap.width,
                            sampledBitmap.config ?: Bitmap.Config.ARGB_8888,
                        )
                    }
                    // The source bitmap is recycled right after drawing, so from here on
                    // sampledBitmap must refer only to the transformed copy.
                    Canvas(transformedBitmap).drawBitmap(sampledBitmap, matrix, u8.n_2.a)
                    sampledBitmap.recycle()
                    sampledBitmap = transformedBitmap
                }

                val resources: Resources = context.resources
                val drawable = BitmapDrawable(resources, sampledBitmap)
                // The second argument is true when the decode subsampled or density-scaled the
                // image.
                u8.h_2(drawable, options.inSampleSize > 1 || options.inScaled)
            }
            26 -> {
                (target as ChatViewModel).refreshCircleChatMeta()
                Unit
            }
            27 -> {
                (target as ChatListViewModel).refresh()
                Unit
            }
            28 -> {
                val node = target as v.d_2
                // Calls the node's v_3 function and reports true.
                node.v_3.invoke()
                true
            }
            else -> {
                // Every kind not matched above, including negative ones, lands here and expects a
                // v.r_2; a null J is skipped, but the branch still returns true.
                val action = (target as v.r_2).J
                action?.invoke()
                true
            }
        }
    }
}
