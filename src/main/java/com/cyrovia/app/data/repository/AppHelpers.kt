/*
 * A grab bag of stateless helpers plus a few Compose screens and lazily cached icons. The helpers
 * cover bit-packing two floats into a Long, JSON and string parsing, Parcel nullable values, a
 * small least-squares curve fit, range and clamping checks, and choosing a ViewModel factory. The
 * composables choose between an image loader and a looping ExoPlayer view, and render level guides
 * from LevelGuides data. The outlined* builders fill the matching nullable icon fields on first
 * call and return the cached vector afterwards. No helper depends on another's call order except
 * those icon caches and the Parcel read/write pairing.
 */
package com.cyrovia.app.data.repository

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.SaverScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.input.pointer.util.addPointerInputChange
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import app.theme.AppSpacing as Gaps
import apptheme.LevelNames
import app.theme.LocalAppColors
import app.theme.LocalAppTypography
import app.theme.AppPalette as Palette
import choice.Choice
import choice.ChoiceResult
import choice.PrimaryChoice
import choice.PrimaryResult
import choice.SecondaryChoice
import choice.SecondaryResult
import choice.TertiaryChoice
import choice.TertiaryResult
import coil.compose.AsyncImage
import diary.SportsmateProfile
import coil.request.ImageRequest
import com.cyrovia.app.data.model.CityRegion
import com.cyrovia.app.data.model.DistrictRegion
import com.cyrovia.app.data.model.ProvinceRegion
import components.AppTopBar
import components.rememberIsScrolled
import app.theme.Sizes
import app.theme.Spacing
import app.coroutine.optStringOrNull
import levels.LevelDescription
import levels.LevelGuides
import levels.Sport
import app.navigation3.NavActions
import org.json.JSONObject
import java.util.Collections
import java.util.regex.Matcher
import kotlin.math.sqrt
import kotlin.reflect.KClass

object AppHelpers {

    var iconSlotAlpha: ImageVector? = null
    /**
     * Cache for outlinedBookmarkBorder; stays null until that function first runs.
     */
    var bookmarkBorderIcon: ImageVector? = null
    var iconSlotGamma: ImageVector? = null
    var iconSlotDelta: ImageVector? = null
    var iconSlotEpsilon: ImageVector? = null
    /**
     * Cache for outlinedPerson, filled on its first call.
     */
    var personIcon: ImageVector? = null
    /**
     * Cache for outlinedSchedule, filled on its first call.
     */
    var scheduleIcon: ImageVector? = null
    var iconSlotEta: ImageVector? = null

    fun halfSize(l: Long): Long {
        // 9205357640488583168L is the packed Size.Unspecified value
        if (l == 9205357640488583168L) throw IllegalStateException("Size is unspecified")
        // Unpacks the high and low 32 bits as two floats, halves each and repacks them with
        // packFloats, e.g. a (100, 40) pair becomes (50, 20).
        return packFloats(
            Float.fromBits((l shr 32).toInt()) / 2.0f,
            Float.fromBits((l and 0xFFFFFFFFL).toInt()) / 2.0f
        )
    }

    fun parsePartners(partnerJson: JSONObject?): List<SportsmateProfile> {
        // A null object or a missing or non-array "partners" key yields an empty list rather than
        // an error.
        val array = partnerJson?.optJSONArray("partners") ?: return emptyList()
        val partners = buildList {
            for (index in 0 until array.length()) {
                val item = array.optJSONObject(index) ?: continue
                // Entries that are not objects or have no user_id are skipped silently; nickname
                // falls back to a fixed default and avatar may stay null.
                val userId = item.optStringOrNull("user_id") ?: continue
                add(
                    SportsmateProfile(
                        userId = userId,
                        nickname = item.optStringOrNull("nickname") ?: "球友",
                        avatar = item.optStringOrNull("avatar")
                    )
                )
            }
        }
        // Duplicate user ids keep only their first occurrence, so the input order decides which
        // profile survives.
        return partners.distinctBy { it.userId }
    }

    /**
     * Splits on both the ASCII comma and the full-width comma, trims each part, drops empty ones
     * and rejoins with "、"; e.g. "a, b，,c" becomes "a、b、c".
     */
    fun String.joinNonBlankParts(): String =
        split(',', '，')
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .joinToString("、")

    fun interleave(first: String, second: String): String {
        // first must be equal in length to second or exactly one longer, so the characters
        // alternate starting and possibly ending with first; e.g. "ace" and "bd" give "abcde".
        require(first.length - second.length in 0..1) { "Invalid input received" }
        val merged = StringBuilder(first.length + second.length)
        for (index in first.indices) {
            merged.append(first[index])
            if (index < second.length) {
                merged.append(second[index])
            }
        }
        return merged.toString()
    }

    fun toUnsigned16(value: Int): Int {
        // Kotlin's % keeps the sign of the dividend, so negatives are shifted back into 0..65535:
        // -1 gives 65535, and 70000 gives 4464.
        val remainder = value % 65536
        if (remainder >= 0) return remainder
        return remainder + 65536
    }

    /**
     * The first float's raw bits fill the high 32 bits; the mask on the second stops sign
     * extension of a negative bit pattern from overwriting those high bits.
     */
    fun packFloats(first: Float, second: Float): Long =
        ((first.toRawBits().toLong()) shl 32) or (second.toRawBits().toLong() and 0xFFFFFFFFL)

    /**
     * Reads the int presence flag written by writeParcelableValue; reads and writes must happen at
     * the same position in the Parcel or later fields are misread.
     */
    fun <T> android.os.Parcel.readParcelableValue(creator: Parcelable.Creator<T>): T? =
        if (readInt() != 0) creator.createFromParcel(this) else null

    /**
     * Writes 1 then the value, or just 0 for null, so the reader knows whether a payload follows.
     */
    fun android.os.Parcel.writeParcelableValue(value: Parcelable?) {
        if (value != null) {
            writeInt(1)
            value.writeToParcel(this, 0)
        } else {
            writeInt(0)
        }
    }

    /**
     * find(startIndex) resets the matcher before searching; on a hit the same pattern is rerun as
     * a Kotlin Regex from the match start to produce a MatchResult, so input should be the text
     * the matcher was built on.
     */
    fun Matcher.findResult(startIndex: Int, input: CharSequence): MatchResult? {
        if (!find(startIndex)) return null
        return pattern().toRegex().find(input, start())
    }

    // Least-squares polynomial fit (degree at most 2) via QR decomposition
    fun polyFitLeastSquares(x: FloatArray, y: FloatArray, sampleCount: Int, coefficients: FloatArray) {
        if (sampleCount == 0) {
            throw IllegalArgumentException("At least one point must be provided")
        }
        // The degree is capped at sampleCount - 1 so the system is never underdetermined: one
        // point fits a constant, two a line, three or more a parabola.
        val degree = if (2 >= sampleCount) sampleCount - 1 else 2
        val columns = degree + 1
        val a = Array(columns) { FloatArray(sampleCount) }
        // Row i of a holds x^i for every sample, built by repeated multiplication from the
        // previous power.
        for (h in 0 until sampleCount) {
            a[0][h] = 1.0f
            for (i in 1 until columns) {
                a[i][h] = a[i - 1][h] * x[h]
            }
        }
        val q = Array(columns) { FloatArray(sampleCount) }
        val r = Array(columns) { FloatArray(columns) }
        for (j in 0 until columns) {
            val qj = q[j]
            a[j].copyInto(qj, 0, 0, sampleCount)
            // Removes from column j its projection onto each earlier orthonormal column, using the
            // already reduced qj each time.
            for (h in 0 until j) {
                val qh = q[h]
                val dot = dotProduct(qj, qh)
                for (i in 0 until sampleCount) {
                    qj[i] -= qh[i] * dot
                }
            }
            var norm = sqrt(dotProduct(qj, qj))
            // Clamping the norm stops a division by zero when columns are linearly dependent, such
            // as repeated x values, at the cost of a meaningless coefficient.
            if (norm < 1e-6f) {
                norm = 1e-6f
            }
            val inverseNorm = 1.0f / norm
            for (i in 0 until sampleCount) {
                qj[i] *= inverseNorm
            }
            val rj = r[j]
            for (i in 0 until columns) {
                // R is upper triangular: entries left of the diagonal are zero and the rest are
                // projections of the original columns onto qj.
                rj[i] = if (i < j) 0.0f else dotProduct(qj, a[i])
            }
        }
        // Solves R·c = Qᵀ·y from the highest power down, since each row needs only the
        // coefficients already found above it.
        for (i in degree downTo 0) {
            var dot = dotProduct(q[i], y)
            val ri = r[i]
            for (j in degree downTo i + 1) {
                dot -= ri[j] * coefficients[j]
            }
            coefficients[i] = dot / ri[i]
        }
    }

    fun stepBy(range: IntRange, step: Int): IntProgression {
        if (step <= 0) {
            throw IllegalArgumentException("Step must be positive, was: $step.")
        }
        // The new step keeps the source progression's direction: a non-positive source step makes
        // it negative. For example, 0..10 with step 3 yields 0, 3, 6, 9.
        return IntProgression.fromClosedRange(range.first, range.last, if (range.step <= 0) -step else step)
    }

    /**
     * Maps each choice subtype to its result counterpart carrying the same value; any other Choice
     * subtype throws.
     */
    fun toChoiceResult(choice: Choice): ChoiceResult = when (choice) {
        is PrimaryChoice -> PrimaryResult(choice.value)
        is SecondaryChoice -> SecondaryResult(choice.value)
        is TertiaryChoice -> TertiaryResult(choice.value)
        else -> throw NoWhenBranchMatchedException()
    }

    /**
     * Lists with two or more items are copied into a new ArrayList before wrapping, so later
     * changes to the argument do not show through the returned view.
     */
    fun <T> toUnmodifiableList(list: List<T>): List<T> = when (list.size) {
        0 -> emptyList()
        1 -> Collections.singletonList(list.first())
        else -> Collections.unmodifiableList(ArrayList(list))
    }

    /**
     * The LinkedHashMap copy keeps the source's iteration order and detaches the result from later
     * changes to the argument.
     */
    fun <K, V> toUnmodifiableMap(map: Map<K, V>): Map<K, V> = when (map.size) {
        0 -> emptyMap()
        1 -> {
            val entry = map.entries.first()
            Collections.singletonMap(entry.key, entry.value)
        }
        else -> Collections.unmodifiableMap(LinkedHashMap(map))
    }

    fun exclusiveRange(start: Int, end: Int): IntRange {
        // end - 1 would overflow to Int.MAX_VALUE at the minimum, so that case returns the empty
        // range; otherwise end is excluded, e.g. (2, 5) gives 2..4.
        if (end <= Int.MIN_VALUE) {
            return IntRange.EMPTY
        }
        return IntRange(start, end - 1)
    }

    /**
     * Converts the Java class to a KClass and defers to getViewModel for the factory choice.
     */
    @Composable
    fun <VM : ViewModel> viewModel(
        modelClass: Class<VM>,
        viewModelStoreOwner: ViewModelStoreOwner,
        key: String?,
        factory: ViewModelProvider.Factory?,
        extras: CreationExtras
    ): VM = getViewModel(viewModelStoreOwner, modelClass.kotlin, key, factory, extras)

    fun toAsciiUpperCase(value: String): String {
        val length = value.length
        // Scans for the first lowercase ASCII letter; if none exists the same instance is returned
        // with no copy.
        for (start in 0 until length) {
            val first = value[start]
            if (first in 'a'..'z') {
                val chars = value.toCharArray()
                for (index in start until length) {
                    val c = chars[index]
                    if (c in 'a'..'z') {
                        // Clearing bit 0x20 turns 'a'..'z' into 'A'..'Z'; letters outside ASCII
                        // are left unchanged, e.g. "ab1c" becomes "AB1C".
                        chars[index] = (c.code xor 0x20).toChar()
                    }
                }
                return String(chars)
            }
        }
        return value
    }

    @Composable
    fun MediaContent(
        mediaUrl: String,
        contentDescription: String,
        mediaType: String?,
        sourceUrl: String?,
        modifier: Modifier,
        autoPlay: Boolean = false
    ) {
        // An explicit "video" or "image" type, in any case, decides first; only other or null
        // types fall back to file extensions.
        val isVideo = when {
            mediaType.equals("video", ignoreCase = true) -> true
            mediaType.equals("image", ignoreCase = true) -> false
            else -> {
                // The query string is cut off before checking the extension, so "clip.MP4?x=1"
                // counts as video; a video match on sourceUrl still plays mediaUrl.
                val path = mediaUrl.substringBefore("?")
                val sourcePath = sourceUrl?.substringBefore("?") ?: ""
                path.endsWith(".mp4", true) || path.endsWith(".webm", true) || path.endsWith(".mov", true) ||
                    sourcePath.endsWith(".mp4", true) || sourcePath.endsWith(".webm", true) ||
                    sourcePath.endsWith(".mov", true)
            }
        }
        if (isVideo) {
            VideoPlayer(url = mediaUrl, modifier = modifier)
        } else {
            val context = LocalContext.current
            // Images load through Coil with a 100 ms crossfade and are cropped to fill the
            // modifier's bounds.
            AsyncImage(
                model = ImageRequest.Builder(context).data(mediaUrl).crossfade(100).build(),
                contentDescription = contentDescription,
                modifier = modifier,
                contentScale = ContentScale.Crop
            )
        }
    }

    // Muted, looping player that starts automatically
    @Composable
    fun VideoPlayer(url: String, modifier: Modifier) {
        val context = LocalContext.current
        // Keyed on url, so a new url builds a fresh player; the old one is released by the
        // DisposableEffect below because that effect is keyed on the player instance.
        val player: ExoPlayer = remember(url) {
            ExoPlayer.Builder(context).build().apply {
                setMediaItem(MediaItem.fromUri(Uri.parse(url)))
                repeatMode = Player.REPEAT_MODE_ONE
                volume = 0.0f
                playWhenReady = true
                prepare()
            }
        }
        LaunchedEffect(url) {
            player.play()
        }
        DisposableEffect(player) {
            // Releasing on dispose frees the decoder when the composable leaves composition or the
            // player is replaced.
            onDispose { player.release() }
        }
        Box(modifier = modifier.background(Palette.mediaBackground)) {
            // update rebinds the reused PlayerView to the current player after url changes, since
            // factory runs only once per view.
            AndroidView(
                factory = { viewContext -> PlayerView(viewContext).apply { this.player = player } },
                update = { view -> view.player = player },
                modifier = Modifier.fillMaxSize()
            )
        }
    }

    @Composable
    fun LevelGuideScreen(sport: Sport, navActions: NavActions) {
        // Matches by identity and throws NoSuchElementException if no guide exists for this sport.
        val guide = LevelGuides.all.first { it.sport === sport }
        val listState = rememberLazyListState()
        val colors = LocalAppColors.current
        val typography = LocalAppTypography.current
        Column(modifier = Modifier.fillMaxSize().background(colors.screenBackground)) {
            // The shared listState lets the top bar switch to its scrolled look once the list
            // moves.
            AppTopBar(
                title = guide.title,
                onBack = navActions,
                scrolled = rememberIsScrolled(listState)
            )
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState,
                contentPadding = PaddingValues(
                    start = Spacing.pagePadding,
                    top = Spacing.small,
                    end = Spacing.pagePadding,
                    bottom = Spacing.large
                ),
                verticalArrangement = Arrangement.spacedBy(Spacing.itemSpacing)
            ) {
                item {
                    Text(text = guide.title, color = colors.primaryText, style = typography.titleMedium)
                }
            }
        }
    }

    /**
     * Feeds one pointer change into the tracker; velocity is read from the tracker elsewhere.
     */
    fun trackPointerChange(tracker: VelocityTracker, change: PointerInputChange) {
        tracker.addPointerInputChange(change)
    }

    fun coerceIn(value: Double, minimumValue: Double, maximumValue: Double): Double {
        // Equal bounds are allowed and return that bound; only an inverted range throws. For
        // example, 15.0 clamped to 0.0..10.0 gives 10.0.
        if (minimumValue > maximumValue) {
            throw IllegalArgumentException(
                "Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue."
            )
        }
        if (value < minimumValue) return minimumValue
        if (value > maximumValue) return maximumValue
        return value
    }

    fun coerceInFloat(value: Float, minimumValue: Float, maximumValue: Float): Float {
        // Same contract as the Double overload; a NaN value fails both comparisons and comes back
        // unchanged.
        if (minimumValue > maximumValue) {
            throw IllegalArgumentException(
                "Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue."
            )
        }
        if (value < minimumValue) return minimumValue
        if (value > maximumValue) return maximumValue
        return value
    }

    fun coerceInInt(value: Int, minimumValue: Int, maximumValue: Int): Int {
        // Same clamping rule for Int, e.g. -3 in 0..5 gives 0.
        if (minimumValue > maximumValue) {
            throw IllegalArgumentException(
                "Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue."
            )
        }
        if (value < minimumValue) return minimumValue
        if (value > maximumValue) return maximumValue
        return value
    }

    fun coerceInRange(value: Int, range: ClosedRange<Int>): Int {
        // Floating-point ranges are compared with their own lessThanOrEquals rather than < and >.
        if (range is ClosedFloatingPointRange<Int>) {
            if (range.isEmpty()) {
                throw IllegalArgumentException("Cannot coerce value to an empty range: $range.")
            }
            return when {
                range.lessThanOrEquals(value, range.start) && !range.lessThanOrEquals(range.start, value) -> range.start
                range.lessThanOrEquals(range.endInclusive, value) && !range.lessThanOrEquals(value, range.endInclusive) ->
                    range.endInclusive
                else -> value
            }
        }
        // Any other range throws when start exceeds endInclusive, then clamps with plain
        // comparisons.
        if (range.isEmpty()) {
            throw IllegalArgumentException("Cannot coerce value to an empty range: $range.")
        }
        if (value < range.start) return range.start
        return if (value > range.endInclusive) range.endInclusive else value
    }

    fun coerceIn(value: Long, minimumValue: Long, maximumValue: Long): Long {
        // Long variant of the same clamping rule.
        if (minimumValue > maximumValue) {
            throw IllegalArgumentException(
                "Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue."
            )
        }
        if (value < minimumValue) return minimumValue
        if (value > maximumValue) return maximumValue
        return value
    }

    /**
     * All four edges count as inside, so a point on the right or bottom edge returns true.
     */
    fun containsPoint(rect: Rect, x: Float, y: Float): Boolean =
        x <= rect.right && rect.left <= x && y <= rect.bottom && rect.top <= y

    /**
     * The loop length comes from first, so second must be at least as long; extra entries in
     * second are ignored.
     */
    fun dotProduct(first: FloatArray, second: FloatArray): Float {
        var sum = 0.0f
        for (index in first.indices) {
            sum += first[index] * second[index]
        }
        return sum
    }

    fun <VM : ViewModel> getViewModel(
        viewModelStoreOwner: ViewModelStoreOwner,
        modelClass: KClass<VM>,
        key: String?,
        factory: ViewModelProvider.Factory?,
        extras: CreationExtras
    ): VM {
        // An explicit factory wins, then the owner's default factory, then the plain owner
        // constructor; extras are passed only in the first two branches.
        val provider = if (factory != null) {
            ViewModelProvider(viewModelStoreOwner.viewModelStore, factory, extras)
        } else if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
            ViewModelProvider(
                viewModelStoreOwner.viewModelStore,
                viewModelStoreOwner.defaultViewModelProviderFactory,
                extras
            )
        } else {
            ViewModelProvider(viewModelStoreOwner)
        }
        // A non-null key stores the instance under that key, so different keys on the same owner
        // give separate ViewModels of the same class.
        return if (key != null) provider[key, modelClass] else provider[modelClass]
    }

    fun outlinedBookmarkBorder(): ImageVector {
        // Returns the cached vector so the path is built at most once per cache fill.
        bookmarkBorderIcon?.let { return it }
        return materialIcon(name = "Outlined.BookmarkBorder") {
            materialPath {
                moveTo(17.0f, 3.0f)
                lineTo(7.0f, 3.0f)
                curveToRelative(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
                verticalLineToRelative(16.0f)
                lineToRelative(7.0f, -3.0f)
                lineToRelative(7.0f, 3.0f)
                lineTo(19.0f, 5.0f)
                curveToRelative(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
                close()
                moveTo(17.0f, 18.0f)
                lineToRelative(-5.0f, -2.18f)
                lineTo(7.0f, 18.0f)
                lineTo(7.0f, 5.0f)
                horizontalLineToRelative(10.0f)
                verticalLineToRelative(13.0f)
                close()
            }
        }.also { bookmarkBorderIcon = it }
    }

    fun outlinedPerson(): ImageVector {
        // Same lazy caching as outlinedBookmarkBorder, backed by personIcon.
        personIcon?.let { return it }
        return materialIcon(name = "Outlined.Person") {
            materialPath {
                moveTo(12.0f, 6.0f)
                curveToRelative(1.1f, 0.0f, 2.0f, 0.9f, 2.0f, 2.0f)
                reflectiveCurveToRelative(-0.9f, 2.0f, -2.0f, 2.0f)
                reflectiveCurveToRelative(-2.0f, -0.9f, -2.0f, -2.0f)
                reflectiveCurveToRelative(0.9f, -2.0f, 2.0f, -2.0f)
                moveToRelative(0.0f, 10.0f)
                curveToRelative(2.7f, 0.0f, 5.8f, 1.29f, 6.0f, 2.0f)
                lineTo(6.0f, 18.0f)
                curveToRelative(0.23f, -0.72f, 3.31f, -2.0f, 6.0f, -2.0f)
                moveToRelative(0.0f, -12.0f)
                curveTo(9.79f, 4.0f, 8.0f, 5.79f, 8.0f, 8.0f)
                reflectiveCurveToRelative(1.79f, 4.0f, 4.0f, 4.0f)
                reflectiveCurveToRelative(4.0f, -1.79f, 4.0f, -4.0f)
                reflectiveCurveToRelative(-1.79f, -4.0f, -4.0f, -4.0f)
                close()
                moveTo(12.0f, 14.0f)
                curveToRelative(-2.67f, 0.0f, -8.0f, 1.34f, -8.0f, 4.0f)
                verticalLineToRelative(2.0f)
                horizontalLineToRelative(16.0f)
                verticalLineToRelative(-2.0f)
                curveToRelative(0.0f, -2.66f, -5.33f, -4.0f, -8.0f, -4.0f)
                close()
            }
        }.also { personIcon = it }
    }

    fun outlinedSchedule(): ImageVector {
        // Same lazy caching, backed by scheduleIcon.
        scheduleIcon?.let { return it }
        return materialIcon(name = "Outlined.Schedule") {
            materialPath {
                moveTo(11.99f, 2.0f)
                curveTo(6.47f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f)
                reflectiveCurveToRelative(4.47f, 10.0f, 9.99f, 10.0f)
                curveTo(17.52f, 22.0f, 22.0f, 17.52f, 22.0f, 12.0f)
                reflectiveCurveTo(17.52f, 2.0f, 11.99f, 2.0f)
                close()
                moveTo(12.0f, 20.0f)
                curveToRelative(-4.42f, 0.0f, -8.0f, -3.58f, -8.0f, -8.0f)
                reflectiveCurveToRelative(3.58f, -8.0f, 8.0f, -8.0f)
                reflectiveCurveToRelative(8.0f, 3.58f, 8.0f, 8.0f)
                reflectiveCurveToRelative(-3.58f, 8.0f, -8.0f, 8.0f)
                close()
                moveTo(12.5f, 7.0f)
                lineTo(11.0f, 7.0f)
                verticalLineToRelative(6.0f)
                lineToRelative(5.25f, 3.15f)
                lineToRelative(0.75f, -1.23f)
                lineToRelative(-4.5f, -2.67f)
                close()
            }
        }.also { scheduleIcon = it }
    }

    @Composable
    fun LevelRow(level: LevelDescription) {
        val colors = LocalAppColors.current
        val typography = LocalAppTypography.current
        Row(
            modifier = Modifier.fillMaxWidth(1.0f).padding(vertical = Spacing.small),
            horizontalArrangement = Arrangement.spacedBy(Spacing.rowSpacing),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The minimum width keeps level labels in one column so the description blocks line up
            // across rows.
            Text(
                text = level.level,
                modifier = Modifier.widthIn(min = Sizes.labelWidth),
                color = colors.primaryText,
                style = typography.titleMedium
            )
            Column(
                modifier = Modifier.weight(1.0f),
                verticalArrangement = Arrangement.spacedBy(Gaps.tight)
            ) {
                Text(
                    text = listOfNotNull(LevelNames.titleFor(level.level.toDoubleOrNull()), level.label)
                        .joinToString(" · "),
                    color = colors.secondaryText,
                    style = typography.bodyMedium
                )
                Text(
                    text = level.description,
                    color = colors.tertiaryText,
                    style = typography.bodySmall
                )
            }
        }
    }

    /**
     * Thin pass-through to Compose's listSaver; state is saved as a list and restore may return
     * null to discard it.
     */
    fun <Original, Saveable> listSaver(
        save: SaverScope.(value: Original) -> List<Saveable>,
        restore: (list: List<Saveable>) -> Original?
    ): Saver<Original, Any> = androidx.compose.runtime.saveable.listSaver(save, restore)

}
