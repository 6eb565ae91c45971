/*
 * Collects shared helpers for the app's Compose screens and data code. A base decoder checks that
 * a metadata buffer's ByteBuffer is a zero-offset heap array at position 0, then hands it to the
 * subclass's decodeData. The icon getters build a vector on first call and keep it in a companion
 * field, so later calls return that same object. The screen functions take an explicit Composer
 * plus changed and defaults bit masks and skip work when those bits show nothing changed. Each
 * opens a restart group and closes it with a lambda that reruns the function on recomposition. The
 * remaining functions cover Guava-style index checks, long arithmetic, parcel, JSON, file and
 * text-field conversion, and reading a direct-message gate from JSON.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.ui.common2

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.view.inputmethod.ExtractedText

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.customview.poolingcontainer.callPoolingContainerOnRelease
import androidx.media3.common.Metadata
import androidx.media3.common.util.Assertions
import androidx.media3.extractor.metadata.MetadataInputBuffer
import com.cyrovia.app.data.repository.firstNonBlankString
import com.google.common.base.Strings
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject

import chat.ConversationMeta
import com.cyrovia.app.R
import com.cyrovia.app.data.repository.FeedbackItem
import feedback.FeedbackRecordBody
import components.AppTopBar
import components.topBarElevation
import app.format.TmShapes
import app.ui.components.EmptyState
import coil.compose.AsyncImage
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.window.Dialog
import androidx.hilt.navigation.compose.hiltViewModel
import com.cyrovia.app.feature.ads.FeedAdViewModel
import com.cyrovia.app.feature.help.FeedbackDetailViewModel
import app.ui.components.Skeletons
import app.feature.coachui.Shimmer
import app.ui.components.LocalToastState
import app.coach.ui2.BackToMe
import app.coach.ui2.CoachEvent
import app.coach.ui2.Toast
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import app.format.TmTypography
import app.theme.LocalAppColors
import app.theme.LocalAppTypography
import app.ui.components.SectionHeader
import app.ui.util.composeWith
import app.ui.components.AppCard
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.ui.util.updateChangedFlags
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import app.model.AdDto as FeedAd
import com.cyrovia.app.data.repository.AppwriteRepository3
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.getOrNull
import app.feedback2.FeedbackUiState
import app.messages.cache.DmGate
import app.navigation3.AppLink
import app.navigation3.ClassSessionKey
import navigation.CoachCertificationRoute
import app.navigation3.CoachSession
import app.navigation3.CoachStudentRoute
import app.navigation3.MyClassesRoute
import app.navigation3.NavActions
import app.theme.AppColors
import app.theme.AppSpacing
import app.ui.components.TmButton
import components.AppBottomSheet
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.window.DialogProperties

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.math.RoundingMode
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicInteger

import okio.FileSystem
import okio.Path

/**
 * Decodes an input buffer whose data is a plain heap array; also hosts shared helpers for
 * vector icons, Compose screens, bounds checks and long arithmetic.
 */
abstract class UiUtils {

    /**
     * Requires a non-null data buffer, or the !! throws, and a buffer at position 0 that is backed
     * by an array starting at offset 0. Assertions.checkArgument throws IllegalArgumentException
     * for any other buffer. Because of this check, decodeData can read data.array() from index 0
     * without adjusting for position or offset.
     */
    open fun decode(inputBuffer: MetadataInputBuffer): Metadata? {
        val data = inputBuffer.data!!
        Assertions.checkArgument(data.position() == 0 && data.hasArray() && data.arrayOffset() == 0)
        return decodeData(inputBuffer, data)
    }

    /**
     * Called only through decode, after the buffer layout check, with the same input buffer and
     * its data; the Metadata it returns, or null, is passed straight back to decode's caller.
     */
    abstract fun decodeData(inputBuffer: MetadataInputBuffer, data: ByteBuffer): Metadata?

    companion object {
        /** The profile's 动态 header's top space: wider on one's own profile, under its actions. */
        val dynamicSpacing = app.theme.AppSpacing.lg
        val defaultSpacing = app.theme.AppSpacing.md

        /** The 更多 button's icon (material-icons-extended's Outlined.MoreHoriz), a placeholder here. */
        @JvmStatic
        fun getMoreHorizIcon(): ImageVector = app.ui.util.extendedIconPlaceholder("Outlined.MoreHoriz")

        // Null until getCalendarMonthIcon first runs, then holds the built icon. As a public
        // mutable field, anything assigned here is what later getCalendarMonthIcon calls return.
        @JvmField
        var calendarMonthIconCache: ImageVector? = null

        // Written by getDynamicFeedIcon on its first call; any non-null value here short-circuits
        // the build.
        @JvmField
        var dynamicFeedIconCache: ImageVector? = null

        // Starts null; @JvmField exposes it to Java as a plain static field with no getter or
        // setter.
        @JvmField
        var cachedIcon: ImageVector? = null

        @JvmField
        var cachedVector: ImageVector? = null

        // Holds getPersonOffIcon's result after its first call; a non-null value stops later calls
        // from rebuilding the paths.
        @JvmField
        var personOffIconCache: ImageVector? = null

        // Holds getSchoolIcon's result once built; getSchoolIcon reads this before doing any path
        // work.
        @JvmField
        var schoolIconCache: ImageVector? = null

        @JvmField
        var cachedImageVector: ImageVector? = null

        // Builds a 24 by 24 dp icon on a 24-unit viewport from three black-filled paths on the
        // first call, stores it in dynamicFeedIconCache, and returns the stored instance on every
        // later call.
        @JvmStatic
        fun getDynamicFeedIcon(): ImageVector {
            dynamicFeedIconCache?.let { return it }
            val builder = ImageVector.Builder("Outlined.DynamicFeed", 24.dp, 24.dp, 24.0f, 24.0f, autoMirror = false)
            val black = Color.Black
            val fill = SolidColor(black)
            // Front L-shape traced from (8,8): a vertical bar from x 6 to 8 running down to y 17
            // with a rounded bottom-left corner, joined to a bottom bar from y 15 to 17 that
            // reaches x 17.
            val path = PathBuilder()
            path.moveTo(8.0f, 8.0f)
            path.horizontalLineTo(6.0f)
            path.verticalLineToRelative(7.0f)
            path.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
            path.horizontalLineToRelative(9.0f)
            path.verticalLineToRelative(-2.0f)
            path.horizontalLineTo(8.0f)
            path.verticalLineTo(8.0f)
            path.close()
            builder.addPath(path.nodes, fill = fill)
            val cardFill = SolidColor(black)
            // Rounded rectangle from x 10 to 22 and y 3 to 13, with 2-unit curved corners built
            // from relative and absolute cubic curves.
            val cardPath = PathBuilder()
            cardPath.moveTo(20.0f, 3.0f)
            cardPath.horizontalLineToRelative(-8.0f)
            cardPath.curveToRelative(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
            cardPath.verticalLineToRelative(6.0f)
            cardPath.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
            cardPath.horizontalLineToRelative(8.0f)
            cardPath.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
            cardPath.verticalLineTo(5.0f)
            cardPath.curveTo(22.0f, 3.9f, 21.1f, 3.0f, 20.0f, 3.0f)
            cardPath.close()
            // Inner rectangle from x 12 to 20 and y 7 to 11, traced in the direction opposite to
            // the outer outline, so the default non-zero fill leaves it empty and the card is
            // drawn as a frame.
            cardPath.moveTo(20.0f, 11.0f)
            cardPath.horizontalLineToRelative(-8.0f)
            cardPath.verticalLineTo(7.0f)
            cardPath.horizontalLineToRelative(8.0f)
            cardPath.verticalLineTo(11.0f)
            cardPath.close()
            builder.addPath(cardPath.nodes, fill = cardFill)
            val backFill = SolidColor(black)
            val backPath = PathBuilder()
            // Back L-shape: the same outline as the first path, shifted 4 units left and 4 units
            // down. It starts at (4,12) and its bottom bar runs to x 13 at y 21.
            backPath.moveTo(4.0f, 12.0f)
            backPath.horizontalLineTo(2.0f)
            backPath.verticalLineToRelative(7.0f)
            backPath.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
            backPath.horizontalLineToRelative(9.0f)
            backPath.verticalLineToRelative(-2.0f)
            backPath.horizontalLineTo(4.0f)
            backPath.verticalLineTo(12.0f)
            backPath.close()
            builder.addPath(backPath.nodes, fill = backFill)
            // The cache is written only after the build succeeds, so the ImageVector returned on
            // the first call is the same object that later calls return.
            return builder.build().also { dynamicFeedIconCache = it }
        }

        // Casts the wildcard key to SemanticsPropertyKey<Any?> so the typed getOrNull extension
        // accepts it. The result is the value stored under that key, or null when the
        // configuration does not hold the key.
        @JvmStatic
        fun getOrNull(config: SemanticsConfiguration, key: SemanticsPropertyKey<*>): Any? {
            @Suppress("UNCHECKED_CAST")
            return config.getOrNull(key as SemanticsPropertyKey<Any?>)
        }

        // Uses the same build-once pattern as the other icon getters, but puts four subpaths in a
        // single path that is added with one black fill.
        @JvmStatic
        fun getPersonOffIcon(): ImageVector {
            personOffIconCache?.let { return it }
            val builder = ImageVector.Builder("Outlined.PersonOff", 24.dp, 24.dp, 24.0f, 24.0f, autoMirror = false)
            val fill = SolidColor(Color.Black)
            val path = PathBuilder()
            // Small closed shape on the right, starting at (20,17.17), cut off by the diagonal
            // slash.
            path.moveTo(20.0f, 17.17f)
            path.lineToRelative(-3.37f, -3.38f)
            path.curveToRelative(0.64f, 0.22f, 1.23f, 0.48f, 1.77f, 0.76f)
            path.curveTo(19.37f, 15.06f, 19.98f, 16.07f, 20.0f, 17.17f)
            path.close()
            // Diagonal band about 1.41 units wide running from (1.39,4.22) to (21.19,21.19). At
            // its lower end it joins the outline of the body's base, which runs along y 20 from x
            // 4 to 17.17.
            path.moveTo(21.19f, 21.19f)
            path.lineToRelative(-1.41f, 1.41f)
            path.lineTo(17.17f, 20.0f)
            path.horizontalLineTo(4.0f)
            path.verticalLineToRelative(-2.78f)
            path.curveToRelative(0.0f, -1.12f, 0.61f, -2.15f, 1.61f, -2.66f)
            path.curveToRelative(1.29f, -0.66f, 2.87f, -1.22f, 4.67f, -1.45f)
            path.lineTo(1.39f, 4.22f)
            path.lineToRelative(1.41f, -1.41f)
            path.lineTo(21.19f, 21.19f)
            path.close()
            // Inner edge of the body: a shape from x 6 to 15.17 whose bottom edge lies on y 18,
            // with its top curve starting near y 15.
            path.moveTo(15.17f, 18.0f)
            path.lineToRelative(-3.0f, -3.0f)
            path.curveToRelative(-0.06f, 0.0f, -0.11f, 0.0f, -0.17f, 0.0f)
            path.curveToRelative(-2.37f, 0.0f, -4.29f, 0.73f, -5.48f, 1.34f)
            path.curveTo(6.2f, 16.5f, 6.0f, 16.84f, 6.0f, 17.22f)
            path.verticalLineTo(18.0f)
            path.horizontalLineTo(15.17f)
            path.close()
            // The head: an arc of radius about 4 centred at (12,8). Two 1.48-unit diagonal steps
            // open it where the slash crosses.
            path.moveTo(12.0f, 6.0f)
            path.curveToRelative(1.1f, 0.0f, 2.0f, 0.9f, 2.0f, 2.0f)
            path.curveToRelative(0.0f, 0.86f, -0.54f, 1.59f, -1.3f, 1.87f)
            path.lineToRelative(1.48f, 1.48f)
            path.curveTo(15.28f, 10.64f, 16.0f, 9.4f, 16.0f, 8.0f)
            path.curveToRelative(0.0f, -2.21f, -1.79f, -4.0f, -4.0f, -4.0f)
            path.curveToRelative(-1.4f, 0.0f, -2.64f, 0.72f, -3.35f, 1.82f)
            path.lineToRelative(1.48f, 1.48f)
            path.curveTo(10.41f, 6.54f, 11.14f, 6.0f, 12.0f, 6.0f)
            path.close()
            builder.addPath(path.nodes, fill = fill)
            // Cached after building, like the other icon getters, so the four subpaths are traced
            // only once.
            return builder.build().also { personOffIconCache = it }
        }

        // getPoolingContainerListenerHolder: the pooling container library's internal holder lookup, left to the library.

        @JvmStatic
        fun getSchoolIcon(): ImageVector {
            // Built once and cached in schoolIconCache; a single path holds three closed subpaths.
            schoolIconCache?.let { return it }
            val builder = ImageVector.Builder("Outlined.School", 24.dp, 24.dp, 24.0f, 24.0f, autoMirror = false)
            val fill = SolidColor(Color.Black)
            // The outline starts at the cap's top point (12,3) and runs down to its left tip
            // (1,9). It then follows the lower band and the tassel, which drops from (21,10.09) to
            // y 17 between x 21 and 23, before closing back at (12,3).
            val path = PathBuilder().apply { moveTo(12.0f, 3.0f); lineTo(1.0f, 9.0f) }
            path.lineToRelative(4.0f, 2.18f)
            path.verticalLineToRelative(6.0f)
            path.lineTo(12.0f, 21.0f)
            path.lineToRelative(7.0f, -3.82f)
            path.verticalLineToRelative(-6.0f)
            path.lineToRelative(2.0f, -1.09f)
            path.lineTo(21.0f, 17.0f)
            path.horizontalLineToRelative(2.0f)
            path.lineTo(23.0f, 9.0f)
            path.lineTo(12.0f, 3.0f)
            path.close()
            // Diamond with corners at (18.82,9), (12,12.72), (5.18,9) and (12,5.28), forming the
            // inner edge of the cap's top.
            path.moveTo(18.82f, 9.0f)
            path.lineTo(12.0f, 12.72f)
            path.lineTo(5.18f, 9.0f)
            path.lineTo(12.0f, 5.28f)
            path.lineTo(18.82f, 9.0f)
            path.close()
            // The band below the cap: 5 units each side of x 12, between y 12.27 and 18.72, with a
            // peak at (12,15) along its top edge.
            path.moveTo(17.0f, 15.99f)
            path.lineToRelative(-5.0f, 2.73f)
            path.lineToRelative(-5.0f, -2.73f)
            path.verticalLineToRelative(-3.72f)
            path.lineTo(12.0f, 15.0f)
            path.lineToRelative(5.0f, -2.73f)
            path.verticalLineToRelative(3.72f)
            path.close()
            builder.addPath(path.nodes, fill = fill)
            return builder.build().also { schoolIconCache = it }
        }

        /** Loads a page of 20 items; bit 2 of [mask] selects the default empty query. */
        @JvmStatic
        suspend fun fetchPageDefault(repository: AppwriteRepository3, query: String? = "") =
            // The page size is fixed at 20; no query given means the empty one.
            repository.fetchPage(20, query)

        // Returns without doing anything when the path is already a directory. Throws IOException
        // when the path exists as a non-directory, or when mkdirs reports failure. mkdirs also
        // creates any missing parent directories.
        @JvmStatic
        @Throws(IOException::class)
        fun ensureDirectoryExists(file: File) {
            if (file.exists()) {
                if (!file.isDirectory) {
                    throw IOException("File $file is not directory!")
                }
            } else if (!file.mkdirs()) {
                throw IOException("Directory ${file.absolutePath} can't be created")
            }
        }

        // runOnce: RxJava's half-serializer termination (not in this build), left to the library.

        @JvmStatic
        fun putInt(builder: JsonObjectBuilder, key: String, value: Int?) {
            // Uses kotlinx.serialization's put for a nullable Number. A null value is stored as
            // JsonNull rather than being skipped, and an existing key is overwritten.
            builder.put(key, value)
        }

        @JvmStatic
        fun putJsonObject(builder: JsonObjectBuilder, key: String, builderAction: (JsonObjectBuilder) -> Unit) {
            // Runs builderAction on the fresh builder that putJsonObject supplies as its receiver;
            // putJsonObject stores the finished object under key.
            builder.putJsonObject(key) { builderAction(this) }
        }

        // rememberSaveable: Compose's rememberSaveable, whose holder is internal to the library; left to the library.

        // rememberSaveableMutableState: Compose's rememberSaveable for a MutableState; left to the library.

        /** Multiplies two longs, saturating at [Long.MIN_VALUE] or [Long.MAX_VALUE] on overflow. */
        @JvmStatic
        fun checkedMultiply(a: Long, b: Long): Long {
            // For each operand, this adds its leading zeros to those of its complement. One of the
            // two counts is always 0, so the sum measures the operand's free high bits. For a=3
            // and b=5 the sum is 62+61=123.
            val leadingZeros = a.countLeadingZeroBits() + a.inv().countLeadingZeroBits() +
                    b.countLeadingZeroBits() + b.inv().countLeadingZeroBits()
            // the maximum possible result bitlength is 65
            if (leadingZeros > 65) {
                // A sum above 65 means the exact product fits in 63 bits plus sign. With 123 for 3
                // times 5, the product 15 is returned directly.
                return a * b
            }
            // Long.MAX_VALUE when the signs match, Long.MIN_VALUE otherwise
            val limit = ((a xor b) ushr 63) + Long.MAX_VALUE
            // A sum below 64 always overflows. For example, 2^32 times 2^32 gives 31+31=62 and
            // returns Long.MAX_VALUE. A negative a times Long.MIN_VALUE also always overflows. For
            // sums of 64 or 65 the product is computed and then checked.
            if (!(leadingZeros < 64 || (b == Long.MIN_VALUE && a < 0L))) {
                val result = a * b
                // The a == 0 test keeps the check from dividing by zero. Dividing the wrapped
                // result by a gives back b only when no overflow happened; otherwise execution
                // falls through to the limit.
                if (a == 0L || result / a == b) {
                    return result
                }
            }
            return limit
        }

        // Writes a 1 marker followed by the object's own fields, or just a 0 marker for null, so
        // readNullableParcelable can tell the two cases apart. The flags value 1 is
        // Parcelable.PARCELABLE_WRITE_RETURN_VALUE.
        @JvmStatic
        fun writeNullableParcelable(parcel: Parcel, parcelable: Parcelable?) {
            if (parcelable != null) {
                parcel.writeInt(1)
                parcelable.writeToParcel(parcel, 1)
                return
            }
            parcel.writeInt(0)
        }

        /**
         * Ensures that [index] specifies a valid *element* in an array, list, or string of size
         * [size].
         *
         * An element index may range from zero, inclusive, to [size], exclusive.
         *
         * @throws IndexOutOfBoundsException if [index] is less than zero or greater than or equal to [size]
         */
        @JvmStatic
        fun checkElementIndex(index: Int, size: Int) {
            if (index >= 0 && index < size) {
                return
            }
            // A negative size is rejected only when the index is non-negative. So (-1, -5) reports
            // the negative index, while (2, -5) throws IllegalArgumentException rather than
            // IndexOutOfBoundsException. lenientFormat fills each %s in order: index 5 with size 3
            // gives "index (5) must be less than size (3)".
            val message = if (index >= 0) {
                if (size < 0) {
                    throw IllegalArgumentException("negative size: $size")
                }
                Strings.lenientFormat("%s (%s) must be less than size (%s)", "index", index, size)
            } else {
                Strings.lenientFormat("%s (%s) must not be negative", "index", index)
            }
            throw IndexOutOfBoundsException(message)
        }

        /**
         * Ensures that [index] specifies a valid *position* in an array, list, or string of size
         * [size].
         *
         * A position index may range from zero to [size], inclusive.
         *
         * @throws IndexOutOfBoundsException if [index] is less than zero or greater than [size]
         */
        @JvmStatic
        fun checkPositionIndex(index: Int, size: Int) {
            // Unlike checkElementIndex, an index equal to size passes, so (3, 3) is accepted,
            // while (4, 3) gets "index (4) must not be greater than size (3)" from
            // outOfBoundsMessage.
            if (index < 0 || index > size) {
                throw IndexOutOfBoundsException(outOfBoundsMessage(index, size, "index"))
            }
        }

        /**
         * Ensures that `start` and `end` specify a valid *positions* in an array, list, or string
         * of size [size], and are in order.
         *
         * A position index may range from zero to [size], inclusive.
         *
         * @throws IndexOutOfBoundsException if either index is less than zero or greater than [size], or
         * if [end] is less than [start]
         */
        @JvmStatic
        fun checkStartEndIndex(start: Int, end: Int, size: Int) {
            // The three conditions decide only whether to throw. The when below then picks the
            // message in a fixed order: start out of range, then end out of range, then ordering.
            // Example: start 2, end 1, size 5 gives "end index (1) must not be less than start
            // index (2)".
            if (start < 0 || end < start || end > size) {
                throw IndexOutOfBoundsException(
                    when {
                        start !in 0..size -> outOfBoundsMessage(start, size, "start index")
                        end !in 0..size -> outOfBoundsMessage(end, size, "end index")
                        else -> Strings.lenientFormat("end index (%s) must not be less than start index (%s)", end, start)
                    }
                )
            }
        }

        // A negative index is reported before the size is looked at. So (-1, -3, "start index")
        // returns a message, while a non-negative index with a negative size throws
        // IllegalArgumentException.
        @JvmStatic
        fun outOfBoundsMessage(index: Int, size: Int, desc: String): String {
            if (index < 0) {
                return Strings.lenientFormat("%s (%s) must not be negative", desc, index)
            }
            if (size < 0) {
                throw IllegalArgumentException("negative size: $size")
            }
            return Strings.lenientFormat("%s (%s) must not be greater than size (%s)", desc, index, size)
        }

        @JvmStatic
        fun MessageBanner(
            message: String,
            onAction: () -> Unit,
            modifier: Modifier?,
            composer: Composer,
            changed: Int,
            defaults: Int,
        ) {
            // Every path through this function reaches endRestartGroup, so the group opened below
            // is always closed, whether the body was skipped or composed.
            val cp = composer
            cp.startRestartGroup(-145672427)
            var currentModifier = modifier
            // changed is ORed in after the two comparisons, so the caller's bits are combined with
            // the computed ones. changedInstance compares the lambda by identity, so a new lambda
            // instance with the same code still counts as changed.
            val flags = (if (cp.changed(message)) 4 else 2) or changed or (if (cp.changedInstance(onAction)) 32 else 16)
            // Bit 4 of defaults marks the modifier, the third parameter, as omitted.
            val modifierDefault = defaults and 4
            val dirty = if (modifierDefault != 0) {
                // 0x180 is 128 plus 256. It keeps the 128 that the skip test expects in the
                // modifier's slot, so an omitted modifier never blocks skipping.
                flags or 0x180
            } else {
                flags or (if (cp.changed(modifier)) 256 else 128)
            }
            // Skipping requires the masked flags to equal exactly 146 = 2 + 16 + 128, the lower
            // choice for each of the three parameters, and cp.skipping to be true. A 4, 32 or 256 from
            // the checks above, or bit 0 of changed, prevents it.
            if ((dirty and 0x2db) == 146 && cp.skipping) {
                // Skipping leaves the card composed on the previous pass in place, and
                // currentModifier keeps the caller's value.
                cp.skipToGroupEnd()
            } else {
                if (modifierDefault != 0) {
                    currentModifier = Modifier
                }
                // An explicit null modifier is treated the same as an omitted one and becomes the
                // bare Modifier.
                val panelModifier = currentModifier ?: Modifier
                // A card holding the message; tapping it runs onAction.
                composeWith(cp) {
                    AppCard(panelModifier, onAction) { Text(message, color = LocalAppColors.current.textPrimary) }
                }
            }
            val finalModifier = currentModifier
            // Registers the function as its own restart entry. The rerun gets the modifier
            // resolved on this pass and changed with bit 0 set, passed through updateChangedFlags.
            cp.endRestartGroup()?.updateScope { c, _ -> MessageBanner(message, onAction, finalModifier, c, updateChangedFlags(changed or 1), defaults) }
        }

        @JvmStatic
        fun EventsEffect(
            events: Flow<Any?>,
            onBack: () -> Unit,
            onBackToMe: () -> Unit,
            onEvent: ((Any?) -> Unit)?,
            composer: Composer,
            changed: Int,
            defaults: Int,
        ) {
            val cp = composer
            // Unlike the other screen functions, this one never tests the changed bits, so its
            // body is entered on every recomposition. The effect itself restarts only when the
            // flow changes.
            cp.startRestartGroup(1023228807)
            // Bit 8 of defaults marks onEvent, at position 3, as omitted, so no handler replaces
            // it. The restart lambda receives the replaced handler.
            val eventHandler = if ((defaults and 8) != 0) null else onEvent
            composeWith(cp) {
                val toastHost = LocalToastState.current
                val scope = rememberCoroutineScope()
                // rememberUpdatedState lets the long-running collector below always call the
                // latest callbacks without restarting collection when the caller passes new
                // lambdas.
                val onBackState = rememberUpdatedState(onBack)
                val onBackToMeState = rememberUpdatedState(onBackToMe)
                val onEventState = rememberUpdatedState(eventHandler)
                // Toasts show in the screen's scope, so a navigation right after one doesn't cancel it.
                val toast: (String?) -> Unit = { message ->
                    if (toastHost != null && !message.isNullOrBlank()) scope.launch { toastHost.load(message) }
                }
                // Keyed on the flow, so collection starts again only when a different Flow object
                // is passed, and it is cancelled when this leaves the composition.
                LaunchedEffect(events) {
                    // Events are dispatched by type. A Toast only shows its message. NavigateBack
                    // and BackToMe show their message before calling onBack or onBackToMe. Any
                    // other event goes to onEvent, and is dropped when no handler was given.
                    events.collect { event ->
                        when (event) {
                            is Toast -> toast(event.message)
                            is CoachEvent.NavigateBack -> { toast(event.message); onBackState.value() }
                            is BackToMe -> { toast(event.message); onBackToMeState.value() }
                            else -> onEventState.value?.invoke(event)
                        }
                    }
                }
            }
            // The restart lambda passes the resolved handler with the same defaults. When bit 8 is
            // set, the handler becomes null again on the rerun.
            cp.endRestartGroup()?.updateScope { c, _ -> EventsEffect(events, onBack, onBackToMe, eventHandler, c, updateChangedFlags(changed or 1), defaults) }
        }

        @JvmStatic
        fun TextLabel(
            text: String,
            modifier: Modifier?,
            highlighted: Boolean,
            composer: Composer,
            changed: Int,
            defaults: Int,
        ) {
            val cp = composer
            cp.startRestartGroup(-730547429)
            // A zero in bits 0xe means the caller gave no information about text, so it is
            // compared here; otherwise the caller's bits for that slot are used unchanged.
            val flags = if ((changed and 0xe) == 0) {
                (if (cp.changed(text)) 4 else 2) or changed
            } else {
                changed
            }
            // Bit 2 of defaults marks the modifier as omitted; its slot is then filled with 0x30
            // so it still carries the 16 the skip test needs.
            val modifierDefault = defaults and 2
            var currentModifier = modifier
            var dirty = if (modifierDefault != 0) {
                flags or 0x30
            } else {
                flags or (if (cp.changed(modifier)) 32 else 16)
            }
            // Bit 4 marks highlighted as omitted. It is compared only when the caller's 0x380 bits
            // say nothing about it, and it defaults to false below.
            val highlightedDefault = defaults and 4
            if (highlightedDefault != 0) {
                dirty = dirty or 0x180
            } else if ((changed and 0x380) == 0) {
                dirty = dirty or (if (cp.changed(highlighted)) 256 else 128)
            }
            var isHighlighted = highlighted
            if ((dirty and 0x2db) == 146 && cp.skipping) {
                cp.skipToGroupEnd()
            } else {
                currentModifier = if (modifierDefault != 0) Modifier else currentModifier
                if (highlightedDefault != 0) {
                    isHighlighted = false
                }
                // Theme values are read straight from the composer through consume. The label
                // style and both text colours come from the current app theme.
                val colors = cp.consume(LocalAppColors) as AppColors
                val style = (cp.consume(LocalAppTypography) as TmTypography).label
                val labelModifier = currentModifier ?: Modifier
                composeWith(cp) {
                    // A highlighted label uses the accent colour; any other label uses the
                    // secondary text colour.
                    Text(text, labelModifier, if (isHighlighted) colors.accent else colors.textSecondary, style = style)
                }
            }
            val finalModifier = currentModifier
            val finalHighlighted = isHighlighted
            // The rerun receives the resolved modifier and highlighted values, but with the
            // original defaults. Those defaults resolve to the same values again.
            cp.endRestartGroup()?.updateScope { c, _ -> TextLabel(text, finalModifier, finalHighlighted, c, updateChangedFlags(changed or 1), defaults) }
        }

        @JvmStatic
        fun OnLifecycleResume(onResume: () -> Unit, composer: Composer, changed: Int) {
            val cp = composer
            cp.startRestartGroup(1772367036)
            // 0xb covers the force bit and the onResume slot's low bits. A result of exactly 2
            // means changedInstance found the same lambda instance and nothing forces a rerun.
            if ((((if (cp.changedInstance(onResume)) 4 else 2) or changed) and 0xb) == 2 && cp.skipping) {
                cp.skipToGroupEnd()
            } else {
                composeWith(cp) {
                    val lifecycleOwner = LocalLifecycleOwner.current
                    val latestOnResume = rememberUpdatedState(onResume)
                    // A one-element array serves as a mutable flag that stays the same object
                    // across passes. It starts true, so the resume that comes with the first start
                    // is skipped and only later resumes call onResume.
                    val isFirstEvent = remember { booleanArrayOf(true) }
                    // Keyed on the lifecycle owner. A new owner removes the old observer and adds
                    // a fresh one. The flag is not keyed, so after an owner change the new owner's
                    // first resume does call onResume.
                    DisposableEffect(lifecycleOwner) {
                        val observer = LifecycleEventObserver { _, event ->
                            if (event == Lifecycle.Event.ON_RESUME) {
                                if (isFirstEvent[0]) isFirstEvent[0] = false else latestOnResume.value()
                            }
                        }
                        // When the lifecycle is already resumed, addObserver replays the events up
                        // to the current state, including ON_RESUME. That replayed resume is the
                        // one the flag skips.
                        lifecycleOwner.lifecycle.addObserver(observer)
                        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
                    }
                }
            }
            cp.endRestartGroup()?.updateScope { c, _ -> OnLifecycleResume(onResume, c, updateChangedFlags(changed or 1)) }
        }

        /** Column with a title header (optionally followed by [trailing] in a row) above [content]. */
        @JvmStatic
        fun TitledSection(
            title: String,
            modifier: Modifier?,
            subtitle: String?,
            onAction: (() -> Unit)?,
            trailing: ((Composer, Int) -> Unit)?,
            content: ComposableLambda,
            composer: Composer,
            changed: Int,
            defaults: Int,
        ) {
            val cp = composer
            cp.startRestartGroup(-1439685727)
            // The title is compared only when the caller's 0xe bits are zero; the caller's changed
            // bits are kept in both branches.
            val flags = if ((changed and 0xe) == 0) {
                changed or (if (cp.changed(title)) 4 else 2)
            } else {
                changed
            }
            // Bit 2 of defaults means the modifier was omitted. Its slot then gets 0x30, which
            // keeps the 16 the skip test expects.
            val withModifier = flags or (if ((defaults and 2) != 0) 0x30 else if (cp.changed(modifier)) 32 else 16)
            val subtitleDefault = defaults and 4
            var currentSubtitle = subtitle
            var dirty = if (subtitleDefault != 0) {
                withModifier or 0x180
            } else {
                withModifier or (if (cp.changed(subtitle)) 256 else 128)
            }
            val actionDefault = defaults and 8
            var currentAction = onAction
            // Bits 8 and 0x10 of defaults do the same for onAction and trailing: 0xc00 and 0x6000
            // keep the 1024 and 8192 that the skip test expects.
            dirty = if (actionDefault != 0) {
                dirty or 0xc00
            } else {
                dirty or (if (cp.changedInstance(onAction)) 2048 else 1024)
            }
            val trailingDefault = defaults and 0x10
            var currentTrailing = trailing
            dirty = if (trailingDefault != 0) {
                dirty or 0x6000
            } else {
                dirty or (if (cp.changedInstance(trailing)) 16384 else 8192)
            }
            val resultModifier: Modifier?
            if ((0x5b6db and dirty) == 74898 && cp.skipping) {
                cp.skipToGroupEnd()
                // On a skip, the caller's modifier is passed on unchanged, even if it is null, and
                // the rerun resolves it again.
                resultModifier = modifier
            } else {
                if (subtitleDefault != 0) {
                    currentSubtitle = null
                }
                if (actionDefault != 0) {
                    currentAction = null
                }
                if (trailingDefault != 0) {
                    currentTrailing = null
                }
                // An omitted modifier and an explicit null both become Modifier.
                val companion = if ((defaults and 2) != 0) Modifier else modifier ?: Modifier
                val gap = AppSpacing.itemGap
                val trailingContent = currentTrailing
                val header = currentSubtitle
                val action = currentAction
                // An onAction makes the header tappable.
                val headerAction = if (action != null) Modifier.clickable(onClick = action) else Modifier
                composeWith(cp) {
                    Column(companion.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(gap)) {
                        if (trailingContent == null) {
                            SectionHeader(title, headerAction, header)
                        } else {
                            Row(horizontalArrangement = Arrangement.spacedBy(gap), verticalAlignment = Alignment.CenterVertically) {
                                // The header takes the space left in the row after trailing.
                                SectionHeader(title, headerAction.weight(1.0f, false), header)
                                // Shifting dirty right by 12 moves trailing's slot into the first
                                // slot position, so the lambda gets its own change bits; an
                                // unchanged trailing gives 8192 shr 12 = 2.
                                trailingContent.invoke(currentComposer, (dirty shr 12) and 0xe)
                            }
                        }
                        content.invoke(this, currentComposer, 54)
                    }
                }
                // The rerun gets the modifier that was actually used, so a null passed in becomes
                // Modifier from then on.
                resultModifier = companion
            }
            val finalSubtitle = currentSubtitle
            val finalAction = currentAction
            val finalTrailing = currentTrailing
            cp.endRestartGroup()?.updateScope { c, _ ->
                TitledSection(
                    title, resultModifier, finalSubtitle, finalAction, finalTrailing, content, c, updateChangedFlags(changed or 1), defaults,
                )
            }
        }

        @JvmStatic
        fun SkeletonList(modifier: Modifier?, count: Int, composer: Composer, changed: Int, defaults: Int) {
            val cp = composer
            cp.startRestartGroup(1680603853)
            var currentModifier = modifier
            var currentCount = count
            val modifierDefault = defaults and 1
            // The modifier is the first parameter, so its slot is bits 1 to 3; omitting it sets 6,
            // which still contains the 2 the skip test needs.
            var dirty = if (modifierDefault != 0) {
                changed or 6
            } else {
                (if (cp.changed(modifier)) 4 else 2) or changed
            }
            val countDefault = defaults and 2
            // An omitted count sets 0x30. The count is compared here only when the caller's 0x70
            // bits are zero.
            if (countDefault != 0) {
                dirty = dirty or 0x30
            } else if ((changed and 0x70) == 0) {
                dirty = dirty or (if (cp.changed(count)) 32 else 16)
            }
            // 0x5b covers the force bit and both parameters' slot bits. 18 is 2+16, the unchanged
            // value for each parameter.
            if ((dirty and 0x5b) == 18 && cp.skipping) {
                cp.skipToGroupEnd()
            } else {
                if (modifierDefault != 0) {
                    currentModifier = Modifier
                }
                if (countDefault != 0) {
                    // An omitted count gives 3 rows, and an omitted modifier gives Modifier.
                    currentCount = 3
                }
                val listModifier = currentModifier ?: Modifier
                val rows = currentCount
                // count card-sized blocks, shimmering while motion is on.
                composeWith(cp) {
                    Shimmer {
                        Column(listModifier, verticalArrangement = Arrangement.spacedBy(AppSpacing.itemGap)) {
                            repeat(rows) { Skeletons.CardPlaceholder() }
                        }
                    }
                }
            }
            val finalModifier = currentModifier
            val finalCount = currentCount
            cp.endRestartGroup()?.updateScope { c, _ -> SkeletonList(finalModifier, finalCount, c, updateChangedFlags(changed or 1), defaults) }
        }

        @JvmStatic
        fun density(context: Context): Density {
            // Compose's Density(context): display density, font scale and its non-linear font scaling.
            return Density(context)
        }

        @JvmStatic
        fun FeedbackDetailBody(feedback: FeedbackItem, listState: LazyListState, composer: Composer, changed: Int) {
            val cp = composer
            cp.startRestartGroup(-1950641371)
            // Colours and typography are read once before composing and shared by every list item
            // below.
            val colors = cp.consume(LocalAppColors) as AppColors
            val typography = cp.consume(LocalAppTypography) as TmTypography
            composeWith(cp) {
                // Holds the index of the screenshot shown in the preview dialog; null means no
                // preview is open. It is remembered, so it survives recomposition.
                val viewerIndex = remember { mutableStateOf<Int?>(null) }
                // The items use fixed keys, "body", "images" and "reply", so adding or removing an
                // optional item does not shift the remembered state of the others.
                LazyColumn(
                    Modifier.fillMaxSize(), listState,
                    PaddingValues(AppSpacing.screenPadding, AppSpacing.itemGap, AppSpacing.screenPadding, AppSpacing.bottomPadding),
                    verticalArrangement = Arrangement.spacedBy(AppSpacing.listGap),
                ) {
                    item(key = "body") {
                        AppCard {
                            FeedbackRecordBody(feedback, typography, colors)
                            Text(feedback.content, color = colors.textPrimary, style = typography.body)
                        }
                    }
                    // The thumbnail row is added only when there are screenshots. Each 88 dp crop
                    // opens the preview at its own index.
                    if (feedback.screenshotUrls.isNotEmpty()) {
                        item(key = "images") {
                            Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.xs)) {
                                feedback.screenshotUrls.forEachIndexed { index, url ->
                                    AsyncImage(url, null, Modifier.size(88.dp).clip(TmShapes.small).clickable { viewerIndex.value = index },
                                        contentScale = ContentScale.Crop)
                                }
                            }
                        }
                    }
                    val reply = feedback.adminReply
                    // The reply card is added only for a non-empty, non-blank reply; a null or
                    // whitespace-only reply leaves the list without it.
                    if (!reply.isNullOrBlank()) {
                        item(key = "reply") {
                            AppCard {
                                Text("官方回复", color = colors.accent, style = typography.bodyStrong)
                                Text(reply, color = colors.textPrimary, style = typography.body)
                            }
                        }
                    }
                }
                val index = viewerIndex.value
                if (index != null) {
                    // One image at a time; a tap or back closes the preview.
                    Dialog(onDismissRequest = { viewerIndex.value = null }) {
                        AsyncImage(feedback.screenshotUrls[index], null, Modifier.fillMaxWidth().clickable { viewerIndex.value = null },
                            contentScale = ContentScale.Fit)
                    }
                }
            }
            // The rerun lambda captures the same feedback and list state, so a recomposition shows
            // the same item and scroll position.
            cp.endRestartGroup()?.updateScope { c, _ -> FeedbackDetailBody(feedback, listState, c, updateChangedFlags(changed or 1)) }
        }

        @JvmStatic
        fun FeedAdScreen(ad: FeedAd, modifier: Modifier, composer: Composer, changed: Int) {
            val cp = composer
            cp.startRestartGroup(1965238448)
            composeWith(cp) {
                // hiltViewModel returns the view model held by the nearest ViewModelStoreOwner, so
                // ads composed under the same owner share one FeedAdViewModel.
                val model = hiltViewModel<FeedAdViewModel>()
                val context = LocalContext.current
                // visibleState is updated on every layout pass. exposedState is set to true once
                // and never reset, which keeps the impression from being reported twice.
                val visibleState = remember { mutableStateOf(false) }
                val exposedState = remember { mutableStateOf(false) }
                // Screen height in pixels, derived from the configuration's height in dp and the
                // current density. For example, 800 dp at a density of 2.75 is 2200 px.
                val screenHeight = with(LocalDensity.current) { LocalConfiguration.current.screenHeightDp.dp.toPx() }
                // The impression is reported once, the first time the ad is on screen.
                LaunchedEffect(exposedState.value, visibleState.value) {
                    if (visibleState.value && !exposedState.value) {
                        exposedState.value = true
                        model.reportImpression(ad.id)
                    }
                }
                AppCard(
                    modifier.fillMaxWidth().onGloballyPositioned { coordinates ->
                        // On screen while any part of the ad lies between the top and the screen's height.
                        val top = coordinates.positionInWindow().y
                        // The ad counts as visible when its window top is above the screen's
                        // bottom and its bottom is below the top. For example, a top of -300 with
                        // a height of 400 has its bottom at 100, so it is visible.
                        visibleState.value = coordinates.isAttached && top < screenHeight && top + coordinates.size.height > 0f
                    },
                    onClick = {
                        model.reportClick(ad.id)
                        ad.redirectUrl?.takeIf { it.isNotBlank() }?.let { url ->
                            runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
                        }
                    },
                ) {
                    // The media keeps its aspect ratio at full width. Its name is used as the
                    // image's content description.
                    AsyncImage(ad.mediaUrl, ad.name, Modifier.fillMaxWidth().clip(TmShapes.small), contentScale = ContentScale.FillWidth)
                    Text(ad.name, color = LocalAppColors.current.textPrimary, style = LocalAppTypography.current.bodyStrong)
                    ad.description?.takeIf { it.isNotBlank() }?.let {
                        Text(it, color = LocalAppColors.current.textSecondary, style = LocalAppTypography.current.callout)
                    }
                }
            }
            cp.endRestartGroup()?.updateScope { c, _ -> FeedAdScreen(ad, modifier, c, updateChangedFlags(changed or 1)) }
        }

        @JvmStatic
        fun FeedbackDetailContent(
            state: FeedbackUiState,
            navActions: NavActions,
            onRetry: () -> Unit,
            composer: Composer,
            changed: Int,
        ) {
            val cp = composer
            cp.startRestartGroup(-2030400432)
            // Both values are read before composing. A loaded item wins over the loading and error
            // flags below, so a refresh keeps the current content on screen.
            val feedback = state.item
            val loading = state.isLoading
            composeWith(cp) {
                val listState = rememberLazyListState()
                Column(Modifier.fillMaxSize().background(LocalAppColors.current.background)) {
                    // The top bar's back action is navActions, and its elevation follows the list
                    // state shared with FeedbackDetailBody, so it reacts to that list's scrolling.
                    AppTopBar("\u53cd\u9988\u8be6\u60c5", onBack = navActions, elevation = topBarElevation(listState))
                    // Loading without an item shows four placeholders. An error without an item
                    // shows the message with a retry that calls onRetry. No item, no loading and
                    // no error shows the not-found state.
                    if (loading && feedback == null) {
                        Column(
                            Modifier.padding(AppSpacing.screenPadding, AppSpacing.itemGap),
                            verticalArrangement = Arrangement.spacedBy(AppSpacing.skeletonGap),
                        ) {
                            repeat(4) { Skeletons.CardPlaceholder() }
                        }
                    } else if (state.errorMessage != null && feedback == null) {
                        EmptyState("\u53cd\u9988\u6ca1\u52a0\u8f7d\u51fa\u6765", message = state.errorMessage, icon = Icons.Outlined.Warning,
                            actionLabel = "\u91cd\u8bd5", onAction = onRetry)
                    } else if (feedback == null) {
                        EmptyState("\u6ca1\u6709\u627e\u5230\u8fd9\u6761\u53cd\u9988", icon = Icons.Outlined.Info)
                    } else {
                        FeedbackDetailBody(feedback, listState, currentComposer, 8)
                    }
                }
            }
            cp.endRestartGroup()?.updateScope { c, _ -> FeedbackDetailContent(state, navActions, onRetry, c, updateChangedFlags(changed or 1)) }
        }

        @JvmStatic
        internal fun FeedbackDetailScreen(
            navActions: NavActions,
            model: FeedbackDetailViewModel?,
            composer: Composer,
            changed: Int,
        ) {
            val cp = composer
            cp.startRestartGroup(-277385487)
            // resolvedModel and uiState are assigned inside the composeWith block and read right
            // after it, so the block has to run before composeWith returns; otherwise the !! or
            // the lateinit read throws.
            var resolvedModel = model
            lateinit var uiState: State<FeedbackUiState>
            composeWith(cp) {
                // No model passed means the screen's own Hilt view model.
                val detailModel = resolvedModel ?: hiltViewModel<FeedbackDetailViewModel>()
                resolvedModel = detailModel
                // collectAsState subscribes to the view model's state flow and recomposes this
                // screen whenever it emits.
                uiState = detailModel.uiState.collectAsState()
            }
            val detailModel = resolvedModel!!
            // The model's load function is bound as the retry action, so the error state's button
            // asks the same model to fetch again.
            FeedbackDetailContent(uiState.value, navActions, detailModel::load, cp, 8)
            val finalModel = resolvedModel
            // The rerun gets the resolved model, so recomposition keeps using the same instance
            // rather than looking it up again.
            cp.endRestartGroup()?.updateScope { c, _ -> FeedbackDetailScreen(navActions, finalModel, c, updateChangedFlags(changed or 1)) }
        }

        @JvmStatic
        fun OptionPickerSheet(
            visible: Boolean,
            title: String,
            options: List<*>,
            loading: Boolean,
            selected: Set<*>,
            onToggle: (Any?) -> Unit,
            onConfirm: () -> Unit,
            onDismiss: () -> Unit,
            confirmText: String?,
            hint: String?,
            allowEmpty: Boolean,
            multiSelect: Boolean,
            fullScreen: Boolean,
            disabledOptions: Set<*>?,
            onSelectionChange: ((Any?) -> Unit)?,
            composer: Composer,
            changed: Int,
            changed1: Int,
            defaults: Int,
        ) {
            val cp = composer
            cp.startRestartGroup(636163937)
            // Bits 0x100 to 0x4000 of defaults mark confirmText (position 8) and parameters 10 to
            // 14 as omitted. The confirm label then falls back to a fixed string, the three flags
            // to false, the disabled options to an empty set and onSelectionChange to none.
            val confirmLabel = if ((defaults and 0x100) != 0) "\u786e\u5b9a" else confirmText
            var allowEmptyValue = allowEmpty
            if ((defaults and 0x400) != 0) {
                allowEmptyValue = false
            }
            var multiSelectValue = multiSelect
            if ((defaults and 0x800) != 0) {
                multiSelectValue = false
            }
            var fullScreenValue = fullScreen
            if ((defaults and 0x1000) != 0) {
                fullScreenValue = false
            }
            val disabled = if ((defaults and 0x2000) != 0) emptySet<Any?>() else disabledOptions
            val onChange = if ((defaults and 0x4000) != 0) null else onSelectionChange
            // Applies the fixed label when confirmText is passed as an explicit null, not only
            // when bit 0x100 marks it as omitted.
            val label = confirmLabel ?: "\u786e\u5b9a"
            composeWith(cp) {
                // In full-screen mode the dialog is composed only while visible, whereas the
                // bottom sheet is always composed and receives visible itself.
                if (fullScreenValue) {
                    if (visible) {
                        // A toggle in full-screen mode also reports the selection change.
                        val toggleAndNotify: (Any?) -> Unit = remember(onChange, onToggle) {
                            { option -> onToggle(option); onChange?.invoke(option) }
                        }
                        // usePlatformDefaultWidth = false lets the dialog span the full window
                        // width instead of the platform's narrower dialog width.
                        Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
                            Column(Modifier.fillMaxSize().background(LocalAppColors.current.background).padding(AppSpacing.screenPadding)) {
                                AppTopBar(title, onBack = onDismiss)
                                // orEmpty treats an explicitly passed null set the same as an
                                // omitted one.
                                OptionList(loading, options, hint, multiSelectValue, selected, disabled.orEmpty(), label, allowEmptyValue, onConfirm, toggleAndNotify)
                            }
                        }
                    }
                } else {
                    AppBottomSheet(visible, onDismiss, title) {
                        // In the bottom sheet, taps go to onToggle alone; onSelectionChange is
                        // called only in full-screen mode.
                        OptionList(loading, options, hint, multiSelectValue, selected, disabled.orEmpty(), label, allowEmptyValue, onConfirm, onToggle)
                    }
                }
            }
            // The rerun receives the original arguments and the same defaults, so the fallbacks
            // are applied again on each recomposition.
            cp.endRestartGroup()?.updateScope { c, _ ->
                OptionPickerSheet(
                    visible, title, options, loading, selected, onToggle, onConfirm, onDismiss, confirmText, hint,
                    allowEmpty, multiSelect, fullScreen, disabledOptions, onSelectionChange, c, updateChangedFlags(changed or 1),
                    updateChangedFlags(changed1), defaults,
                )
            }
        }

        /**
         * The options with a mark on the selected ones, under an optional hint. A tap toggles an
         * option; with multi-select the confirm button, enabled once something is chosen (or
         * always when [allowEmpty]), finishes.
         */
        @Composable
        private fun OptionList(
            loading: Boolean, options: List<*>, hint: String?, multiSelect: Boolean, selected: Set<*>, disabled: Set<*>,
            confirmLabel: String, allowEmpty: Boolean, onConfirm: () -> Unit, onToggle: (Any?) -> Unit,
        ) {
            // The hint is shown in every state, including while loading.
            val colors = LocalAppColors.current
            if (hint != null) Text(hint, color = colors.textSecondary, style = LocalAppTypography.current.callout)
            // While loading, only the spinner follows the hint. The options and the confirm button
            // are not shown until loading is false.
            if (loading) {
                CircularProgressIndicator(Modifier.padding(AppSpacing.itemGap))
                return
            }
            // Each row shows option.toString(). Disabled rows ignore taps and use the tertiary
            // colour. The check mark depends on set membership, so it follows the options' equals.
            options.forEach { option ->
                val enabled = option !in disabled
                Row(
                    Modifier.fillMaxWidth().clickable(enabled = enabled) { onToggle(option) }.padding(vertical = AppSpacing.itemGap),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(option.toString(), Modifier.weight(1f), color = if (enabled) colors.textPrimary else colors.textTertiary)
                    if (option in selected) Icon(Icons.Outlined.Check, null, tint = colors.accent)
                }
            }
            // The confirm button exists only in multi-select mode; in single-select mode a tap
            // only toggles and nothing here confirms.
            if (multiSelect) {
                TmButton(confirmLabel, onConfirm, Modifier.fillMaxWidth(), enabled = allowEmpty || selected.isNotEmpty())
            }
        }

        @JvmStatic
        fun readNullableParcelable(parcel: Parcel, creator: Parcelable.Creator<*>): Any? {
            // Reads the marker written by writeNullableParcelable. Any non-zero marker hands the
            // parcel to the creator, which must read the fields in the order they were written.
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel)
            }
            return null
        }

        @JvmStatic
        fun toExtractedText(value: TextFieldValue): ExtractedText {
            // The whole text is reported at once, rather than as a partial change.
            val text = ExtractedText()
            val string = value.text
            text.text = string
            text.startOffset = 0
            text.partialEndOffset = string.length
            // -1 marks this as the full text rather than a partial change, so partialEndOffset
            // only records the text's length.
            text.partialStartOffset = -1
            val selection = value.selection
            // min and max put a reversed selection in order: a selection from 5 back to 2 is
            // reported as start 2, end 5.
            text.selectionStart = selection.min
            text.selectionEnd = selection.max
            // 1 is ExtractedText.FLAG_SINGLE_LINE. It is set only when the text has no newline, so
            // any multi-line value gets 0.
            text.flags = if (!value.text.contains('\n')) 1 else 0
            return text
        }

        @JvmStatic
        fun withAlpha(modifier: Modifier, alpha: Float): Modifier {
            // An alpha of exactly 1.0 returns the same modifier without adding a graphics layer.
            if (alpha == 1.0f) {
                return modifier
            }
            // Any other alpha adds a layer that fades the content and, with clip set to true, also
            // clips its drawing to the layout bounds.
            return modifier.graphicsLayer(alpha = alpha, clip = true)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun appendValue(appendable: Appendable, element: Any?, transform: ((Any?) -> Any?)?) {
            // A transform takes precedence over the element's type, and its result is cast to
            // CharSequence?, so a transform that returns any other type throws ClassCastException.
            if (transform != null) {
                appendable.append(transform.invoke(element) as CharSequence?)
                return
            }
            // Appendable.append with a null CharSequence writes the four characters "null".
            if (element == null || element is CharSequence) {
                appendable.append(element as CharSequence?)
                return
            }
            if (element is Char) {
                appendable.append(element)
                return
            }
            // Anything else is written as its toString(), so the integer 42 is written as "42".
            appendable.append(element.toString())
        }

        /** Releases every pooling container listener registered on this view and its descendants. */
        @JvmStatic
        fun disposePoolingContainers(view: View) {
            // The pooling container library's own walk over the view and its descendants.
            view.callPoolingContainerOnRelease()
        }

        /** Deletes everything below [path], reporting the first failure after trying all children. */
        @JvmStatic
        fun deleteRecursively(fileSystem: FileSystem, path: Path) {
            // A path that list reports as missing ends the call quietly, with nothing deleted and
            // no error.
            val children = try {
                fileSystem.list(path)
            } catch (e: FileNotFoundException) {
                return
            }
            var firstException: IOException? = null
            // Depth-first: a subdirectory's contents are removed before the subdirectory itself,
            // because a non-empty directory can't be deleted. The path passed in is emptied but
            // not removed.
            for (child in children) {
                try {
                    if (fileSystem.metadata(child).isDirectory) {
                        deleteRecursively(fileSystem, child)
                    }
                    fileSystem.delete(child)
                } catch (e: IOException) {
                    // Only the first failure is kept, and the loop continues, so one undeletable
                    // child doesn't stop the rest from being removed.
                    if (firstException == null) {
                        firstException = e
                    }
                }
            }
            if (firstException != null) {
                throw firstException
            }
        }

        /** Divides [dividend] by [divisor], rounding the result with [mode]. */
        @JvmStatic
        fun divide(dividend: Long, divisor: Long, mode: RoundingMode): Long {
            // Kotlin's division truncates toward zero. A zero divisor throws ArithmeticException
            // here. For -7 / 2 the quotient is -3 and the remainder is -1.
            val quotient = dividend / divisor
            val remainder = dividend - divisor * quotient
            if (remainder == 0L) {
                return quotient
            }
            // +1 or -1 following the sign of the exact quotient
            val signum = ((dividend xor divisor) shr 63).toInt() or 1
            val increment = when (mode) {
                RoundingMode.UNNECESSARY -> {
                    if (remainder != 0L) {
                        throw ArithmeticException("mode was UNNECESSARY, but rounding was necessary")
                    }
                    false
                }
                RoundingMode.DOWN -> false
                // FLOOR and CEILING step only when the exact quotient's sign points that way. -7 /
                // 2 rounds to -4 with FLOOR and stays -3 with CEILING.
                RoundingMode.FLOOR -> signum < 0
                RoundingMode.UP -> true
                RoundingMode.CEILING -> signum > 0
                RoundingMode.HALF_DOWN, RoundingMode.HALF_UP, RoundingMode.HALF_EVEN -> {
                    val absRemainder = Math.abs(remainder)
                    // Compares the remainder with half the divisor without halving it, so an odd
                    // divisor's half isn't lost. Divisor 5 with remainder 3 gives 3 - 2 = 1, which
                    // is above zero, so the quotient steps away from zero.
                    val cmpRemainderToHalfDivisor = absRemainder - (Math.abs(divisor) - absRemainder)
                    if (cmpRemainderToHalfDivisor == 0L) {
                        // A tie rounds away from zero for HALF_UP, and for HALF_EVEN only when the
                        // quotient is odd. -7 / 2 is a tie with quotient -3, so both give -4,
                        // while HALF_DOWN keeps -3.
                        mode == RoundingMode.HALF_UP || (mode == RoundingMode.HALF_EVEN && (1L and quotient) != 0L)
                    } else {
                        cmpRemainderToHalfDivisor > 0L
                    }
                }
                else -> throw AssertionError()
            }
            return if (increment) quotient + signum else quotient
        }

        // Walks down the chain of baseContext wrappers until it finds a ComponentActivity, so a
        // theme wrapper around an activity still returns that activity. An application context, or
        // any chain without one, returns null.
        @JvmStatic
        fun componentActivity(context: Context): ComponentActivity? {
            if (context is ComponentActivity) {
                return context
            }
            if (context is ContextWrapper) {
                return componentActivity(context.baseContext)
            }
            return null
        }

        /** Binary greatest common divisor of two non-negative longs. */
        @JvmStatic
        fun gcd(a: Long, b: Long): Long {
            if (a < 0L) throw IllegalArgumentException("a ($a) must be >= 0")
            if (b < 0L) throw IllegalArgumentException("b ($b) must be >= 0")
            // gcd(0, b) is b and gcd(a, 0) is a, so gcd(0, 0) is 0.
            if (a == 0L) {
                return b
            }
            if (b == 0L) {
                return a
            }
            // Removes all factors of two from each operand. For gcd(12, 18): 12 has 2 trailing
            // zeros, so x is 3; 18 has 1, so y is 9.
            val aTwos = a.countTrailingZeroBits()
            var x = a shr aTwos
            val bTwos = b.countTrailingZeroBits()
            var y = b shr bTwos
            while (x != y) {
                val delta = x - y
                // min(delta, 0) without a branch: the arithmetic shift gives all ones for a
                // negative delta and zero otherwise. For 3 - 9 this is -6.
                val minDeltaOrZero = (delta shr 63) and delta
                val absDelta = delta - minDeltaOrZero - minDeltaOrZero
                // y becomes the smaller of the two (9 - 6 = 3). x becomes their difference with
                // its twos removed: 6 shifted right by 1 is 3. The difference of two odd numbers
                // is even and non-zero, so a shift always happens.
                y += minDeltaOrZero
                x = absDelta shr absDelta.countTrailingZeroBits()
            }
            // Restores the common factors of two, the smaller of the two counts. With x = 3 and
            // min(2, 1) = 1, gcd(12, 18) returns 6.
            return x shl Math.min(aTwos, bTwos)
        }

        @JvmStatic
        fun notSaveableMessage(value: Any?): String {
            // The value is embedded with its toString().
            return "$value cannot be saved using the current SaveableStateRegistry. The default implementation only supports types which can be stored inside the Bundle. Please consider implementing a custom Saver for this class and pass it to rememberSaveable()."
        }

        // Built once, on a 24-unit viewport, and cached in calendarMonthIconCache like the other
        // icons.
        @JvmStatic
        fun getCalendarMonthIcon(): ImageVector {
            calendarMonthIconCache?.let { return it }
            val builder = ImageVector.Builder("Outlined.CalendarMonth", 24.dp, 24.dp, 24.0f, 24.0f, autoMirror = false)
            val fill = SolidColor(Color.Black)
            val path = PathBuilder()
            // Outer outline: a body from x 3 to 21 and y 4 to 22 with rounded corners. Two
            // 2-unit-wide rings rise to y 2, at x 16 to 18 and x 6 to 8.
            path.moveTo(19.0f, 4.0f)
            path.horizontalLineToRelative(-1.0f)
            path.verticalLineTo(2.0f)
            path.horizontalLineToRelative(-2.0f)
            path.verticalLineToRelative(2.0f)
            path.horizontalLineTo(8.0f)
            path.verticalLineTo(2.0f)
            path.horizontalLineTo(6.0f)
            path.verticalLineToRelative(2.0f)
            path.horizontalLineTo(5.0f)
            path.curveTo(3.89f, 4.0f, 3.01f, 4.9f, 3.01f, 6.0f)
            path.lineTo(3.0f, 20.0f)
            path.curveToRelative(0.0f, 1.1f, 0.89f, 2.0f, 2.0f, 2.0f)
            path.horizontalLineToRelative(14.0f)
            path.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
            path.verticalLineTo(6.0f)
            path.curveTo(21.0f, 4.9f, 20.1f, 4.0f, 19.0f, 4.0f)
            path.close()
            // The day area, from x 5 to 19 and y 10 to 20, is traced against the outer outline's
            // direction, so the non-zero fill leaves it empty. The strip from y 6 to 8 below is
            // traced the same way.
            path.moveTo(19.0f, 20.0f)
            path.horizontalLineTo(5.0f)
            path.verticalLineTo(10.0f)
            path.horizontalLineToRelative(14.0f)
            path.verticalLineTo(20.0f)
            path.close()
            path.moveTo(19.0f, 8.0f)
            path.horizontalLineTo(5.0f)
            path.verticalLineTo(6.0f)
            path.horizontalLineToRelative(14.0f)
            path.verticalLineTo(8.0f)
            path.close()
            // Day squares 2 units wide, at x 7, 11 and 15 to 17 in rows spanning y 12 to 14 and y
            // 16 to 18.
            path.moveTo(9.0f, 14.0f)
            path.horizontalLineTo(7.0f)
            path.verticalLineToRelative(-2.0f)
            path.horizontalLineToRelative(2.0f)
            path.verticalLineTo(14.0f)
            path.close()
            path.moveTo(13.0f, 14.0f)
            path.horizontalLineToRelative(-2.0f)
            path.verticalLineToRelative(-2.0f)
            path.horizontalLineToRelative(2.0f)
            path.verticalLineTo(14.0f)
            path.close()
            path.moveTo(17.0f, 14.0f)
            path.horizontalLineToRelative(-2.0f)
            path.verticalLineToRelative(-2.0f)
            path.horizontalLineToRelative(2.0f)
            path.verticalLineToRelative(2.0f)
            path.close()
            path.horizontalLineToRelative(2.0f)
            path.verticalLineTo(14.0f)
            path.close()
            path.moveTo(9.0f, 18.0f)
            path.horizontalLineTo(7.0f)
            path.verticalLineToRelative(-2.0f)
            path.horizontalLineToRelative(2.0f)
            path.verticalLineTo(18.0f)
            path.close()
            path.moveTo(13.0f, 18.0f)
            path.horizontalLineToRelative(-2.0f)
            path.verticalLineToRelative(-2.0f)
            path.horizontalLineToRelative(2.0f)
            path.verticalLineToRelative(2.0f)
            path.close()
            path.horizontalLineToRelative(2.0f)
            path.verticalLineTo(18.0f)
            path.close()
            path.moveTo(17.0f, 18.0f)
            path.horizontalLineToRelative(-2.0f)
            path.verticalLineToRelative(-2.0f)
            path.horizontalLineToRelative(2.0f)
            path.verticalLineTo(18.0f)
            path.close()
            builder.addPath(path.nodes, fill = fill)
            return builder.build().also { calendarMonthIconCache = it }
        }

        /** Reads the direct-message gate from the conversation extras, or null when absent. */
        @JvmStatic
        fun parseDmGate(conversation: ConversationMeta): DmGate? {
            // With no extras, or when dm_gate is missing or not an object, there is no gate and
            // the function returns null.
            val extras = conversation.extras
            val gate = extras?.optJSONObject("dm_gate") ?: return null
            val array = gate.optJSONArray("allowed_content_types")
            // An absent array gives null, which is different from an empty list. Blank entries are
            // skipped, so ["text", "", " "] gives ["text"].
            val allowedTypes = if (array != null) {
                (0 until array.length()).mapNotNull { index ->
                    array.optString(index).takeUnless { it.isBlank() }
                }
            } else {
                null
            }
            val quota = gate.optJSONObject("quota")
            // Missing flags fall back to these defaults: not unlocked, allowed to send, and no
            // greeting sent.
            val unlocked = gate.optBoolean("unlocked", false)
            val canSend = gate.optBoolean("can_send", true)
            val code = gate.firstNonBlankString("code")
            val message = gate.firstNonBlankString("message")
            val greetingSent = gate.optBoolean("greeting_sent", false)
            // An absent or JSON-null max_text_length gives null. So does any value that is not
            // above zero, so 0 or -5 also mean no limit.
            val maxTextLength = if (gate.has("max_text_length") && !gate.isNull("max_text_length")) {
                gate.optInt("max_text_length", 0).takeIf { it > 0 }
            } else {
                null
            }
            // remaining is read only from a quota object holding a non-null value. Unlike
            // maxTextLength, a remaining of 0 is kept as 0.
            val remaining = if (quota != null && quota.has("remaining") && !quota.isNull("remaining")) {
                quota.optInt("remaining")
            } else {
                null
            }
            val suspendedUntil = gate.firstNonBlankString("suspended_until")
            // The arguments are positional, so their order has to match DmGate's constructor
            // parameters.
            return DmGate(unlocked, canSend, code, message, greetingSent, allowedTypes, maxTextLength, remaining, suspendedUntil)
        }
    }
}
