/*
 * Collects unrelated helpers in the companion object of an abstract class. They cover big-endian
 * int packing, size handling for media3 subtitle cues, parsing of a paged feed response, and small
 * Compose views for a feedback list and a student picker sheet. Two icons are built by hand as
 * vectors and kept in companion fields after the first request; those fields are the only shared
 * state. The feedback screen collects a view model's state and passes it to a stateless content
 * composable, which chooses between skeleton, error, empty and list views. clearTextSize and
 * resolveTextSize both treat -3.4028235E38 as an unset size.
 */
package app.ui.support

import android.content.Context
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.RelativeSizeSpan
import android.util.TypedValue
import android.util.Xml
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.node.DelegatableNode
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Density
import androidx.media3.common.text.Cue
import androidx.media3.datasource.DataSource
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.navArgument
import coil.size.Dimension
import coil.size.Scale
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.savedstate.SavedStateRegistryOwner
import com.cyrovia.app.R
import com.cyrovia.app.data.model.FeedItem
import com.cyrovia.app.data.model.FeedPage
import com.cyrovia.app.data.model.MediaDto
import com.cyrovia.app.data.model.PostTypes
import com.cyrovia.app.data.repository.FeedbackItem
import com.cyrovia.app.data.repository.FeedbackStatus
import com.cyrovia.app.feature.coach.StudentSearchViewModel
import com.cyrovia.app.feature.help.MyFeedbackListViewModel
import components.AppBottomSheet
import app.ui.components.AppCard
import components.AppTopBar
import app.ui.components.BadgeTone
import app.ui.components.EmptyState
import app.ui.components.Skeletons
import app.ui.components.TmBadge
import app.ui.components.ToastState
import components.topBarElevation
import dates.rememberDateFormatter
import feedback.FeedbackRecordBody
import app.feedback2.UiState as MyFeedbackListUiState
import feedback.feedbackRecordItems
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import com.cyrovia.app.data.repository.firstNonBlankString
import app.coach.CoachStudentBrief
import studentsearch.StudentSearchSheetContent
import app.theme.LocalAppColors
import app.theme.LocalAppTypography
import app.theme.Spacing
import util.JsonNumbers
import java.io.IOException
import java.io.Serializable
import java.net.URLEncoder
import java.util.Locale
import kotlin.reflect.KFunction0

/**
 * Abstract holder whose instances carry only the kind field; every helper sits in the companion
 * object and can be called without an instance.
 */
abstract class MiscHelpers {
    @JvmField
    val kind: Int = 3

    override fun toString(): String = when (kind) {
        // kind is fixed at 3, so this branch is always taken.
        3 -> super.toString() // kind 3 is a library class's toString that R8 merged here; left to the library
        else -> super.toString()
    }

    companion object {
        @JvmField
        var firstCachedIcon: ImageVector? = null

        /**
         * Null until editNoteIcon first runs; after that it holds the built vector, and
         * editNoteIcon returns that same instance.
         */
        @JvmField
        var cachedEditNote: ImageVector? = null

        @JvmField
        var thirdCachedIcon: ImageVector? = null

        @JvmField
        var fourthCachedIcon: ImageVector? = null

        @JvmField
        var fifthCachedIcon: ImageVector? = null

        /**
         * Null until searchOffIcon first runs; after that it holds the built vector, and
         * searchOffIcon returns that same instance.
         */
        @JvmField
        var cachedSearchOff: ImageVector? = null

        @JvmField
        var seventhCachedIcon: ImageVector? = null

        @JvmStatic
        fun View.setSavedStateRegistryOwnerTag(owner: SavedStateRegistryOwner?) {
            // Stores the owner under the view-tree tag id that findSavedStateRegistryOwnerTag
            // reads back; passing null clears the tag on this view.
            setTag(R.id.view_tree_saved_state_registry_owner, owner)
        }

        /** Writes [value] big-endian into four bytes starting at [offset]. */
        @JvmStatic
        fun writeInt(offset: Int, value: Int, bytes: ByteArray) {
            // Each shift moves the wanted byte into the low 8 bits, and toByte keeps only those
            // bits. For value 0x12345678 the bytes become 0x12, 0x34, 0x56, 0x78. The caller must
            // leave four slots from offset, or the array access throws.
            bytes[offset] = (value ushr 24).toByte()
            bytes[offset + 1] = (value ushr 16).toByte()
            bytes[offset + 2] = (value ushr 8).toByte()
            bytes[offset + 3] = value.toByte()
        }

        @JvmStatic
        fun resolveActivityAnimation(context: Context, attr: Int): Int {
            // Reads the single attribute [attr] from the platform activity animation style, so the
            // resource id comes back at index 0 of the typed array.
            val array = context.obtainStyledAttributes(android.R.style.Animation_Activity, intArrayOf(attr))
            // A default of -1 is returned when the style does not define the attribute.
            val resourceId = array.getResourceId(0, -1)
            // The id is read before recycling, because a recycled TypedArray must not be read
            // again.
            array.recycle()
            return resourceId
        }

        /** Pixel dimensions keep their size; undefined ones map to the extreme for the scale mode. */
        @JvmStatic
        fun toPixels(dimension: Dimension, scale: Scale): Int {
            // A pixel dimension keeps its size whatever the scale.
            if (dimension is Dimension.Pixels) {
                return dimension.px
            }
            // Ordinal 0 maps to Int.MIN_VALUE and ordinal 1 to Int.MAX_VALUE, so an undefined
            // dimension becomes the smallest or largest int; any other ordinal throws.
            return when (scale.ordinal) {
                0 -> Int.MIN_VALUE
                1 -> Int.MAX_VALUE
                else -> throw NoWhenBranchMatchedException()
            }
        }

        /**
         * Density and fontScale are both 1, so values in dp or sp convert to the same number of
         * pixels.
         */
        @JvmStatic
        fun unitScale(): Density = Density(1.0f, 1.0f)

        @Composable
        @JvmStatic
        fun PostTypeBadge(type: FeedbackStatus) {
            val label = type.label
            // The tone follows the constant's declaration order in FeedbackStatus, so reordering
            // that enum changes the colours. Ordinals 0 and 3 share the neutral tone.
            val tone = when (type.ordinal) {
                0 -> BadgeTone.Neutral
                1 -> BadgeTone.Clay
                2 -> BadgeTone.Green
                3 -> BadgeTone.Neutral
                else -> throw NoWhenBranchMatchedException()
            }
            TmBadge(label, tone = tone)
        }

        /** Builds a Json instance from the default configuration, adjusted by [builderAction]. */
        @JvmStatic
        fun createJson(builderAction: JsonBuilder.() -> Unit): Json =
            // kotlinx.serialization's Json { } builder, which R8 copied in here.
            Json(builderAction = builderAction)

        @Composable
        @JvmStatic
        fun MyFeedbackListContent(
            state: MyFeedbackListUiState,
            onBack: () -> Unit,
            onRetry: KFunction0<Unit>,
            onSubmit: () -> Unit,
            onOpen: (FeedbackItem) -> Unit,
        ) {
            val items = state.items
            // The same list state drives the top bar's elevation and the LazyColumn, so the bar's
            // elevation follows the list's scroll.
            val listState = rememberLazyListState()
            // The formatter is remembered here and passed down to each record row.
            val dateFormatter = rememberDateFormatter()
            Column(modifier = Modifier.fillMaxSize().background(LocalAppColors.current.background)) {
                AppTopBar(
                    title = "\u6211\u7684\u53cd\u9988",
                    onBack = onBack,
                    elevation = topBarElevation(listState),
                )
                // Branch order matters. While loading with no items, skeletons show even if an
                // error message is also set. An error or empty view appears only when the list is
                // empty, so items already shown stay visible during a reload or after a failed
                // one.
                if (state.isLoading && items.isEmpty()) {
                    Column(
                        modifier = Modifier.padding(horizontal = Spacing.page, vertical = Spacing.medium),
                        verticalArrangement = Arrangement.spacedBy(Spacing.medium),
                    ) {
                        // Four placeholder cards stand in for the list while the first load runs.
                        repeat(4) {
                            Skeletons.CardPlaceholder()
                        }
                    }
                } else if (state.errorMessage != null && items.isEmpty()) {
                    // The retry action is the function reference given as onRetry.
                    EmptyState(
                        title = "\u6211\u7684\u53cd\u9988\u6ca1\u52a0\u8f7d\u51fa\u6765",
                        message = state.errorMessage,
                        icon = Icons.Outlined.Warning,
                        actionLabel = "\u91cd\u8bd5",
                        onAction = onRetry,
                    )
                } else if (items.isEmpty()) {
                    // Shown when loading has finished with no items and no error; the action leads
                    // to submitting feedback and uses the cached edit-note icon.
                    EmptyState(
                        title = "\u8fd8\u6ca1\u6709\u63d0\u4ea4\u8fc7\u53cd\u9988",
                        message = "\u9047\u5230\u95ee\u9898\u6216\u6709\u60f3\u6cd5\uff0c\u968f\u65f6\u544a\u8bc9\u6211\u4eec",
                        icon = editNoteIcon(),
                        actionLabel = "\u63d0\u4ea4\u53cd\u9988",
                        onAction = onSubmit,
                    )
                } else {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        state = listState,
                        contentPadding = PaddingValues(Spacing.page, Spacing.medium, Spacing.page, Spacing.large),
                        verticalArrangement = Arrangement.spacedBy(Spacing.medium),
                    ) {
                        // Adds the rows for the records held in state to this lazy list.
                        feedbackRecordItems(state, dateFormatter, onOpen)
                    }
                }
            }
        }

        @Composable
        @JvmStatic
        internal fun MyFeedbackListScreen(
            onBack: () -> Unit,
            onSubmit: () -> Unit,
            onOpen: (FeedbackItem) -> Unit,
            viewModel: MyFeedbackListViewModel = hiltViewModel(),
        ) {
            // Reading the collected value during composition makes this screen recompose each time
            // the view model's flow emits.
            val state = viewModel.uiState.collectAsState().value
            // viewModel::load matches the KFunction0 parameter, so the retry button reloads
            // through the view model.
            MyFeedbackListContent(state, onBack, viewModel::load, onSubmit, onOpen)
        }

        @Composable
        @JvmStatic
        fun StudentPickerSheet(
            title: String,
            excluded: Set<String>,
            activeOnly: Boolean = false,
            multiSelect: Boolean,
            selectedIds: Set<String>?,
            onPick: (CoachStudentBrief) -> Unit,
            onToggle: ((CoachStudentBrief) -> Unit)?,
            onConfirm: (() -> Unit)?,
            onDismiss: () -> Unit,
            busy: Boolean = false,
            onResultsChanged: (List<CoachStudentBrief>) -> Unit = {},
        ) {
            // The key includes the title. Sheets with different titles therefore get separate
            // search view models, and sheets with the same title share one.
            val model: StudentSearchViewModel = hiltViewModel(key = "student-search-$title")
            val state = model.uiState.collectAsState()
            // Keyed on Unit, so start runs once each time the sheet enters composition, not on
            // every recomposition.
            LaunchedEffect(Unit) {
                model.start()
            }
            // Recomputed on every recomposition. Example: items a (active), b (archived) and c,
            // with excluded {c} and activeOnly true, give [a]; with activeOnly false they give [a,
            // b].
            val filtered = state.value.items.filter { student ->
                !excluded.contains(student.studentId) && (!activeOnly || student.status != "archived")
            }
            // Holding the latest callback lets the effect below call the current lambda without
            // restarting when only the lambda changes.
            val currentOnResultsChanged = rememberUpdatedState(onResultsChanged)
            // Restarts whenever the raw items, the exclusion set or the active filter changes, and
            // reports the filtered list to the caller.
            LaunchedEffect(state.value.items, excluded, activeOnly) {
                currentOnResultsChanged.value(filtered)
            }
            // Remembered per busy and onDismiss pair. While busy is true, dismiss requests are
            // ignored, so the sheet cannot be closed mid-operation.
            val dismiss = remember(busy, onDismiss) {
                {
                    if (!busy) {
                        onDismiss()
                    }
                }
            }
            AppBottomSheet(true, onDismiss = dismiss, title = title) {
                // Receives both the raw state and the filtered list, plus the single-pick and
                // multi-select callbacks.
                StudentSearchSheetContent(
                    model, multiSelect, selectedIds, onConfirm, busy, state, filtered, onPick, onToggle, activeOnly,
                )
            }
        }

        @Composable
        @JvmStatic
        fun FeedbackRecordCard(record: FeedbackItem, onClick: () -> Unit, modifier: Modifier) {
            val colors = LocalAppColors.current
            val typography = LocalAppTypography.current
            // The caller's modifier is widened to full width before the card gets it, and clicking
            // the card calls onClick.
            AppCard(modifier.fillMaxWidth(), onClick) {
                FeedbackRecordBody(record, typography, colors)
            }
        }

        /** Maps a letter grade (S, A-D, F) to its rank, or -1 when unknown. */
        @JvmStatic
        fun gradeRank(grade: String?): Int = when (grade?.uppercase(Locale.ROOT)) {
            "S" -> 5
            "A" -> 4
            "B" -> 3
            "C" -> 2
            "D" -> 1
            "F" -> 0
            else -> -1
        }

        @JvmStatic
        fun optNonBlankString(json: JSONObject, key: String): String? {
            // optString yields an empty string for a missing key, which fails the isBlank test. A
            // stored literal "null" text is also turned into a null result.
            val value = json.optString(key)
            if (!value.isBlank() && value != "null") {
                return value
            }
            return null
        }

        /** Appends [path] to URLs on the media or share hosts unless it is already there. */
        @JvmStatic
        fun String?.buildMediaUrl(path: String): String? {
            if (this != null) {
                // Whitespace and trailing slashes are removed first, so an input of "x/ " is
                // compared and returned as "x".
                val source = trimSlashes()
                // The source comes back unchanged when it is on neither hard-coded host, or when
                // it already contains "/" followed by path anywhere in it. Otherwise path is added
                // after one slash, so a host match ending "/a/" with path "b" gives ".../a/b".
                if (!source.contains("://media.courtapp.example") && !source.contains("://share.courtapp.example") ||
                    source.contains("/$path")
                ) {
                    return source
                }
                return "$source/$path"
            }
            // A null receiver gives null without checking path.
            return null
        }

        @JvmStatic
        fun closeQuietly(source: DataSource?) {
            if (source != null) {
                // Only IOException is swallowed; other exceptions from close still propagate. A
                // null source does nothing.
                try {
                    source.close()
                } catch (e: IOException) {
                }
            }
        }

        /**
         * Walks from this view up through parents and stops at the first tag holding a
         * SavedStateRegistryOwner. The walk is lazy, so ancestors above that match are never
         * visited. It returns null once a parent is not a View.
         */
        @JvmStatic
        fun View.findSavedStateRegistryOwnerTag(): SavedStateRegistryOwner? =
            generateSequence(this) { it.parent as? View }
                .mapNotNull { it.getTag(R.id.view_tree_saved_state_registry_owner) as? SavedStateRegistryOwner }
                .firstOrNull()

        @JvmStatic
        fun editNoteIcon(): ImageVector {
            // Returns the cached vector, so the path below is built at most once per cache fill.
            cachedEditNote?.let { return it }
            val builder = ImageVector.Builder(
                name = "Outlined.EditNote",
                defaultWidth = 24.0f.dp,
                defaultHeight = 24.0f.dp,
                viewportWidth = 24.0f,
                viewportHeight = 24.0f,
                autoMirror = false,
            )
            val fill = SolidColor(Color.Black)
            val path = PathBuilder()
            // Draws a bar from (3,10), going right 11 to x=14, down 2 to y=12 and back to x=3: a
            // bar 11 units wide and 2 tall. The next two subpaths draw the bars at y 6 to 8 (width
            // 11) and y 14 to 16 (width 7).
            path.moveTo(3.0f, 10.0f)
            path.horizontalLineToRelative(11.0f)
            path.verticalLineToRelative(2.0f)
            path.horizontalLineTo(3.0f)
            path.verticalLineTo(10.0f)
            path.close()
            path.moveTo(3.0f, 8.0f)
            path.horizontalLineToRelative(11.0f)
            path.verticalLineTo(6.0f)
            path.horizontalLineTo(3.0f)
            path.verticalLineTo(8.0f)
            path.close()
            path.moveTo(3.0f, 16.0f)
            path.horizontalLineToRelative(7.0f)
            path.verticalLineToRelative(-2.0f)
            path.horizontalLineTo(3.0f)
            path.verticalLineTo(16.0f)
            path.close()
            // The remaining two closed subpaths form the pencil: a small rounded cap near (18,13),
            // then a slanted body ending at (12,21).
            path.moveTo(18.01f, 12.87f)
            path.lineToRelative(0.71f, -0.71f)
            path.curveToRelative(0.39f, -0.39f, 1.02f, -0.39f, 1.41f, 0.0f)
            path.lineToRelative(0.71f, 0.71f)
            path.curveToRelative(0.39f, 0.39f, 0.39f, 1.02f, 0.0f, 1.41f)
            path.lineToRelative(-0.71f, 0.71f)
            path.lineTo(18.01f, 12.87f)
            path.close()
            path.moveTo(17.3f, 13.58f)
            path.lineToRelative(-5.3f, 5.3f)
            path.verticalLineTo(21.0f)
            path.horizontalLineToRelative(2.12f)
            path.lineToRelative(5.3f, -5.3f)
            path.lineTo(17.3f, 13.58f)
            path.close()
            // All subpaths share one black fill with the non-zero fill rule.
            builder.addPath(pathData = path.nodes, pathFillType = PathFillType.NonZero, fill = fill)
            return builder.build().also { cachedEditNote = it }
        }

        /** Reads a big-endian int from four bytes starting at [offset]. */
        @JvmStatic
        fun readInt(bytes: ByteArray, offset: Int): Int {
            // The top byte needs no mask because shl 24 pushes its sign-extended bits out of the
            // int. The two middle bytes are masked with 0xff so that negative bytes don't set
            // higher bits.
            val high = bytes[offset].toInt() shl 24 or
                ((bytes[offset + 1].toInt() and 0xff) shl 16) or
                ((bytes[offset + 2].toInt() and 0xff) shl 8)
            // The lowest byte is masked as well before being merged in. Bytes 0x12, 0x34, 0x56,
            // 0x78 read back as 0x12345678, which reverses writeInt.
            return bytes[offset + 3].toInt() and 0xff or high
        }

        @JvmStatic
        fun searchOffIcon(): ImageVector {
            // Reuses the cached vector once it has been built.
            cachedSearchOff?.let { return it }
            val builder = ImageVector.Builder(
                name = "Outlined.SearchOff",
                defaultWidth = 24.0f.dp,
                defaultHeight = 24.0f.dp,
                viewportWidth = 24.0f,
                viewportHeight = 24.0f,
                autoMirror = false,
            )
            val color = Color.Black
            // The lens and handle: an outer curve of the magnifier rim with an open gap on its
            // lower left, and the handle running to about (20.5,19).
            val lens = PathBuilder()
            lens.moveTo(15.5f, 14.0f)
            lens.horizontalLineToRelative(-0.79f)
            lens.lineToRelative(-0.28f, -0.27f)
            lens.curveTo(15.41f, 12.59f, 16.0f, 11.11f, 16.0f, 9.5f)
            lens.curveTo(16.0f, 5.91f, 13.09f, 3.0f, 9.5f, 3.0f)
            lens.curveTo(6.08f, 3.0f, 3.28f, 5.64f, 3.03f, 9.0f)
            lens.horizontalLineToRelative(2.02f)
            lens.curveTo(5.3f, 6.75f, 7.18f, 5.0f, 9.5f, 5.0f)
            lens.curveTo(11.99f, 5.0f, 14.0f, 7.01f, 14.0f, 9.5f)
            lens.reflectiveCurveTo(11.99f, 14.0f, 9.5f, 14.0f)
            lens.curveToRelative(-0.17f, 0.0f, -0.33f, -0.03f, -0.5f, -0.05f)
            lens.verticalLineToRelative(2.02f)
            lens.curveTo(9.17f, 15.99f, 9.33f, 16.0f, 9.5f, 16.0f)
            lens.curveToRelative(1.61f, 0.0f, 3.09f, -0.59f, 4.23f, -1.57f)
            lens.lineTo(14.0f, 14.71f)
            lens.verticalLineToRelative(0.79f)
            lens.lineToRelative(5.0f, 4.99f)
            lens.lineTo(20.49f, 19.0f)
            lens.lineTo(15.5f, 14.0f)
            lens.close()
            builder.addPath(pathData = lens.nodes, pathFillType = PathFillType.NonZero, fill = SolidColor(color))
            // A second path draws an X centred near (4,13.3). Its arms are 2.47 units long and
            // 0.71 thick, so it fills the gap in the lens.
            val cross = PathBuilder()
            cross.moveTo(6.47f, 10.82f)
            cross.lineToRelative(-2.47f, 2.47f)
            cross.lineToRelative(-2.47f, -2.47f)
            cross.lineToRelative(-0.71f, 0.71f)
            cross.lineToRelative(2.47f, 2.47f)
            cross.lineToRelative(-2.47f, 2.47f)
            cross.lineToRelative(0.71f, 0.71f)
            cross.lineToRelative(2.47f, -2.47f)
            cross.lineToRelative(2.47f, 2.47f)
            cross.lineToRelative(0.71f, -0.71f)
            cross.lineToRelative(-2.47f, -2.47f)
            cross.lineToRelative(2.47f, -2.47f)
            cross.close()
            builder.addPath(pathData = cross.nodes, pathFillType = PathFillType.NonZero, fill = SolidColor(color))
            // Caches the two-path vector in cachedSearchOff before returning it.
            return builder.build().also { cachedSearchOff = it }
        }

        /**
         * Folds the upper 32 bits into the lower by xor, then truncates. Example: 1L shl 32 gives
         * (2^32) xor 1, whose low int is 1.
         */
        @JvmStatic
        fun hashLong(value: Long): Int = (value xor (value ushr 32)).toInt()

        @JvmStatic
        fun showToast(scope: CoroutineScope, toastState: ToastState, message: String) {
            // Returns at once; the suspending load runs in the given scope and stops if that scope
            // is cancelled.
            scope.launch {
                toastState.load(message)
            }
        }

        @JvmStatic
        fun parseRepeatMode(mode: String?): Int? {
            // A null mode gives null, as does any name not listed below.
            if (mode == null) {
                return null
            }
            // Matching is exact and case-sensitive, so "repeat_all" yields null. The four listed
            // names map to 0 through 3.
            return when (mode) {
                "REPEAT_ALL_AND_SHUFFLE" -> 3
                "REPEAT_SINGLE" -> 2
                "REPEAT_ALL" -> 1
                "REPEAT_OFF" -> 0
                else -> null
            }
        }

        /**
         * Trimming whitespace first lets a trailing slash followed by spaces still be removed.
         * Every trailing slash goes, so "a//" becomes "a".
         */
        fun String.trimSlashes(): String = trim().trimEnd('/')

        /** Builds a named navigation argument, inferring its type from the default value when unset. */
        @JvmStatic
        fun buildNavArgument(name: String, builder: NavArgumentBuilder.() -> Unit): NamedNavArgument =
            // Navigation's navArgument, which R8 copied in here; the library infers the type.
            navArgument(name, builder)

        /** Loads a painter for a drawable resource: XML vectors are parsed and cached, other types load as bitmaps. */
        @Composable
        @JvmStatic
        fun loadVectorPainter(id: Int): Painter =
            // Compose's painterResource, which R8 copied in here: its caches are private to the library.
            painterResource(id)

        @JvmStatic
        @Throws(JSONException::class)
        fun parseFeedPage(responseBody: String): FeedPage<FeedItem> {
            // A body that is not a JSON object makes this constructor throw JSONException.
            val root = JSONObject(responseBody)
            // optInt returns 0 for a missing code, so a response without a code counts as success.
            // A non-zero code throws with the server's message text.
            if (root.optInt("code") != 0) {
                throw IllegalStateException("tm-feed failed: " + root.optString("message"))
            }
            // getJSONObject and getJSONArray throw JSONException when data or items is missing,
            // which aborts the whole page.
            val data = root.getJSONObject("data")
            val items = data.getJSONArray("items")
            // isNull is true for an absent key and for JSON null, and both give a null cursor. Any
            // other value is taken in string form, so a numeric cursor becomes its text.
            val nextCursor = if (data.isNull("nextCursor")) null else data.optString("nextCursor")
            val feedItems = buildList<FeedItem> {
                for (index in 0 until items.length()) {
                    val item = items.getJSONObject(index)
                    // The nested author object is looked for under "author" first, then "user".
                    val author = item.optJSONObject("author") ?: item.optJSONObject("user")
                    // If the author object exists but has no usable name, the let block yields
                    // null and the flat item keys are tried instead.
                    val authorName = author?.let { it.firstNonBlankString("nickname", "name") }
                        ?: item.firstNonBlankString("authorName", "author_name", "author_nickname")
                    val authorAvatar = author?.let { it.firstNonBlankString("avatarUrl", "avatar", "avatar_url") }
                        ?: item.firstNonBlankString("authorAvatar", "author_avatar", "author_avatar_url")
                    // The first key that is present decides the flag, whatever its value. An
                    // author "is_official": false therefore wins over an item "authorIsOfficial":
                    // true.
                    val authorIsOfficial = when {
                        author != null && author.has("is_official") -> author.optBoolean("is_official", false)
                        author != null && author.has("isOfficial") -> author.optBoolean("isOfficial", false)
                        item.has("authorIsOfficial") -> item.optBoolean("authorIsOfficial", false)
                        item.has("author_is_official") -> item.optBoolean("author_is_official", false)
                        else -> false
                    }
                    val relation = item.optJSONObject("relation")
                    // The nested relation object takes priority over the two flat item keys, again
                    // chosen by presence.
                    val isFollowing = when {
                        relation != null && relation.has("isFollowing") -> relation.optBoolean("isFollowing", false)
                        item.has("isFollowingAuthor") -> item.optBoolean("isFollowingAuthor", false)
                        item.has("isFollowing") -> item.optBoolean("isFollowing", false)
                        else -> false
                    }
                    val likedByMe = when {
                        item.has("likedByMe") -> item.optBoolean("likedByMe", false)
                        item.has("isLiked") -> item.optBoolean("isLiked", false)
                        else -> false
                    }
                    val commentedByMe = when {
                        item.has("commentedByMe") -> item.optBoolean("commentedByMe", false)
                        item.has("isCommented") -> item.optBoolean("isCommented", false)
                        item.has("is_commented") -> item.optBoolean("is_commented", false)
                        else -> false
                    }
                    // Both ids are required: getString throws when either is missing, which fails
                    // the whole page rather than skipping the item.
                    val id = item.getString("id")
                    val authorId = item.getString("authorId")
                    // A missing text becomes an empty string, not null.
                    val contentText = item.optString("contentText")
                    val mediaIdArray = item.optJSONArray("mediaIds")
                    // Without a mediaIds array, the list is empty. Each element is read with
                    // getString, so numbers come back as their text.
                    val mediaIds: List<String> = if (mediaIdArray != null) {
                        val count = mediaIdArray.length()
                        val ids = ArrayList<String>(count)
                        for (i in 0 until count) {
                            ids.add(mediaIdArray.getString(i))
                        }
                        ids
                    } else {
                        emptyList()
                    }
                    val mediaArray = item.optJSONArray("media")
                    val media: List<MediaDto> = if (mediaArray == null) {
                        emptyList()
                    } else {
                        buildList {
                            for (i in 0 until mediaArray.length()) {
                                // Array elements that are not objects are skipped.
                                val entry = mediaArray.optJSONObject(i) ?: continue
                                val mediaId = entry.firstNonBlankString("id", "mediaId", "media_id") ?: ""
                                val originalUrl = entry.firstNonBlankString("originalUrl", "original", "url")
                                val previewUrl = entry.firstNonBlankString("previewUrl", "preview")
                                val coverUrl = entry.firstNonBlankString("coverUrl", "cover")
                                val thumbUrl = entry.firstNonBlankString("thumbUrl", "thumb")
                                // Entries without any usable URL are skipped.
                                val url = originalUrl ?: previewUrl ?: thumbUrl ?: coverUrl ?: continue
                                // Without an id, the chosen URL serves as the id. Example:
                                // {"url":"u"} yields id "u", url "u" and type "image".
                                val resolvedId = if (mediaId.isBlank()) url else mediaId
                                val type = entry.firstNonBlankString("type") ?: "image"
                                val avatarUrl = entry.firstNonBlankString("avatarUrl", "avatar_url")
                                val status = entry.firstNonBlankString("status")
                                add(MediaDto(resolvedId, type, url, coverUrl, previewUrl, thumbUrl, avatarUrl, status))
                            }
                        }
                    }
                    val matchId = item.firstNonBlankString("matchId", "match_id")
                    val locationText = item.firstNonBlankString("locationText", "location_text")
                    // Visibility defaults to "public" and status to "active" when absent or blank.
                    val visibility = item.firstNonBlankString("visibility") ?: "public"
                    val status = item.firstNonBlankString("status") ?: "active"
                    val isPinned = item.optBoolean("isPinned", false)
                    // The camelCase key is read first. When it is missing or not numeric, optInt
                    // returns the snake_case fallback, which defaults to 0. So {"like_count":5}
                    // gives 5, and {"likeCount":3,"like_count":5} gives 3.
                    val likeCount = item.optInt("likeCount", item.optInt("like_count", 0))
                    val favoriteCount = item.optInt("favoriteCount", item.optInt("favorite_count", 0))
                    val commentCount = item.optInt("commentCount", item.optInt("comment_count", 0))
                    // shareCount is read from its camelCase key only.
                    val shareCount = item.optInt("shareCount", 0)
                    // A missing creation time becomes 0.
                    val createdAt = item.optLong("createdAt", 0L)
                    val postType = PostTypes.normalize(item.firstNonBlankString("postType", "post_type"))
                    val coverUrl = item.firstNonBlankString("coverUrl", "cover_url")
                    val coverWidth = JsonNumbers.firstInt(item, "coverWidth", "cover_width")
                    val coverHeight = JsonNumbers.firstInt(item, "coverHeight", "cover_height")
                    val viewCount = item.optInt("viewCount", item.optInt("view_count", 0))
                    // The first nineteen arguments are positional, so their order must match the
                    // FeedItem constructor. The rest are named.
                    add(
                        FeedItem(
                            id, authorId, authorName, authorAvatar, authorIsOfficial, contentText, mediaIds, media,
                            matchId, locationText, visibility, status, isPinned, likedByMe, likeCount, commentCount,
                            shareCount, createdAt, isFollowing,
                            favoriteCount = favoriteCount,
                            isCommented = commentedByMe,
                            postType = postType,
                            coverUrl = coverUrl,
                            coverWidth = coverWidth,
                            coverHeight = coverHeight,
                            viewCount = if (viewCount < 0) 0 else viewCount,
                        ),
                    )
                }
            }
            // Items keep the order of the response array and travel with the cursor for the next
            // request.
            return FeedPage(feedItems, nextCursor)
        }

        /** Drops any embedded text size so the cue uses the default size. */
        @JvmStatic
        fun clearTextSize(cue: Cue.Builder) {
            // -3.4028235E38 is -Float.MAX_VALUE, the value resolveTextSize treats as unset, and
            // Int.MIN_VALUE clears the size type together with it.
            cue.setTextSize(-3.4028235E38f, Int.MIN_VALUE)
            val text = cue.text
            // Plain non-spanned text has no size spans and is left as it is.
            if (text is Spanned) {
                // A Spanned that is not Spannable cannot have spans removed, so it is first copied
                // into a SpannableString and set back on the builder.
                if (text !is Spannable) {
                    cue.setText(SpannableString.valueOf(text))
                }
                // The text is read again because the line above may have replaced it.
                val spannable = cue.text as Spannable
                // Every span is fetched, but only absolute and relative size spans are removed, so
                // colour and style spans remain.
                for (span in spannable.getSpans(0, spannable.length, Any::class.java)) {
                    if (span is AbsoluteSizeSpan || span is RelativeSizeSpan) {
                        spannable.removeSpan(span)
                    }
                }
            }
        }

        /** Converts a text size of the given type to pixels; -3.4028235E38 marks an unset size. */
        @JvmStatic
        fun resolveTextSize(sizeType: Int, rawHeight: Int, paddedHeight: Int, size: Float): Float {
            // The unset marker passes straight through, whatever the size type.
            if (size == -3.4028235E38f) {
                return -3.4028235E38f
            }
            // Type 0 scales by the padded height and type 1 by the raw height; type 2 is already
            // in pixels. Example: size 0.05 with paddedHeight 720 gives 36. Any other type yields
            // the unset marker.
            return when (sizeType) {
                0 -> size * paddedHeight
                1 -> size * rawHeight
                2 -> size
                else -> -3.4028235E38f
            }
        }

        @JvmStatic
        suspend fun scrollRectIntoView(node: DelegatableNode, rect: Rect?) {
            // Foundation's scrollIntoView, which R8 copied in here; its targets are internal to the library, which does this.
        }
    }
}
