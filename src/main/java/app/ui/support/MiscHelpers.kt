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
import androidx.appcompat.widget.w3_2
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
import androidx.compose.ui.platform.LocalImageVectorCache
import androidx.compose.ui.platform.LocalResourceIdCache
import androidx.compose.ui.res.ImageVectorCache
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import androidx.fragment.app.d0_2
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.savedstate.SavedStateRegistryOwner
import com.google.android.gms.internal.cast.u3_2
import com.cyrovia.app.R
import com.cyrovia.app.data.model.FeedItem
import com.cyrovia.app.data.model.FeedPage
import com.cyrovia.app.data.model.MediaDto
import com.cyrovia.app.data.model.PostTypes
import com.cyrovia.app.data.repository.FeedbackRecord
import com.cyrovia.app.data.repository.FeedbackStatus
import com.cyrovia.app.feature.coach.StudentSearchViewModel
import com.cyrovia.app.feature.help.MyFeedbackListViewModel
import components.AppBottomSheet
import app.ui.components.AppCard
import components.AppTopBar
import components.ChipTone
import app.ui.components.EmptyState
import components.Skeletons
import components.TagChip
import app.ui.components.ToastState
import components.topBarElevation
import dates.rememberDateFormatter
import feedback.FeedbackRecordBody
import feedback.MyFeedbackListUiState
import feedback.feedbackRecordItems
import app.navigation.m0_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import parsing.JsonFields
import people.Student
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

abstract class MiscHelpers {
    @JvmField
    val kind: Int = 3

    override fun toString(): String = when (kind) {
        // kind is fixed at 3, so this branch is always taken. Any subclass that is not a u3_2
        // fails the cast when toString is called.
        3 -> (this as u3_2).j.toString()
        else -> super.toString()
    }

    companion object {
        @JvmField
        var firstCachedIcon: ImageVector? = null

        /**
         * cachedEditNote and cachedSearchOff are filled on the first call to editNoteIcon and
         * searchOffIcon.
         */
        @JvmField
        var cachedEditNote: ImageVector? = null

        @JvmField
        var thirdCachedIcon: ImageVector? = null

        @JvmField
        var fourthCachedIcon: ImageVector? = null

        @JvmField
        var fifthCachedIcon: ImageVector? = null

        @JvmField
        var cachedSearchOff: ImageVector? = null

        @JvmField
        var seventhCachedIcon: ImageVector? = null

        @JvmStatic
        fun View.setSavedStateRegistryOwnerTag(owner: SavedStateRegistryOwner?) {
            // Passing null clears the tag.
            setTag(R.id.view_tree_saved_state_registry_owner, owner)
        }

        /** Writes [value] big-endian into four bytes starting at [offset]. */
        @JvmStatic
        fun writeInt(offset: Int, value: Int, bytes: ByteArray) {
            // toByte keeps only the low eight bits of each shift. For example, 0x01020304 is
            // written as 01 02 03 04. offset + 3 must be inside the array.
            bytes[offset] = (value ushr 24).toByte()
            bytes[offset + 1] = (value ushr 16).toByte()
            bytes[offset + 2] = (value ushr 8).toByte()
            bytes[offset + 3] = value.toByte()
        }

        @JvmStatic
        fun resolveActivityAnimation(context: Context, attr: Int): Int {
            // Returns -1 when the attribute is not set in the activity animation style. The array
            // is recycled before returning.
            val array = context.obtainStyledAttributes(android.R.style.Animation_Activity, intArrayOf(attr))
            val resourceId = array.getResourceId(0, -1)
            array.recycle()
            return resourceId
        }

        /** Pixel dimensions keep their size; undefined ones map to the extreme for the scale mode. */
        @JvmStatic
        fun toPixels(dimension: ch.z_2, scale: e9.g_2): Int {
            if (dimension is e9.a_2) {
                return dimension.i
            }
            // Only ordinals 0 and 1 are handled. Any further constant throws
            // NoWhenBranchMatchedException.
            return when (scale.ordinal) {
                0 -> Int.MIN_VALUE
                1 -> Int.MAX_VALUE
                else -> throw NoWhenBranchMatchedException()
            }
        }

        @JvmStatic
        fun unitScale(): d3.c_2 = d3.c_2(1.0f, 1.0f)

        @Composable
        @JvmStatic
        fun PostTypeBadge(type: FeedbackStatus) {
            val label = type.label
            // The tone depends on ordinal order, so reordering or adding constants changes tones
            // or throws. Ordinals 0 and 3 share the neutral tone.
            val tone = when (type.ordinal) {
                0 -> ChipTone.Neutral
                1 -> ChipTone.Clay
                2 -> ChipTone.Green
                3 -> ChipTone.Neutral
                else -> throw NoWhenBranchMatchedException()
            }
            TagChip(label, tone = tone)
        }

        /** Builds a Json instance from the default configuration, adjusted by [builderAction]. */
        @JvmStatic
        fun createJson(builderAction: (bi.h_2) -> Unit): bi.q_2 {
            val from = bi.d_2.d
            val builder = bi.h_2()
            val configuration = from.a
            builder.a = configuration.a
            builder.b = configuration.e
            builder.c = configuration.b
            builder.d = configuration.c
            builder.e = configuration.d
            val prettyPrintIndent = configuration.f
            builder.f = configuration.g
            val classDiscriminator = configuration.h
            val discriminatorMode: bi.a_2 = configuration.k
            builder.g = configuration.i
            val useArrayPolymorphism = configuration.j
            val module = from.b
            // builderAction runs after the defaults are copied, so it sees them and can override
            // fields a through g.
            builderAction(builder)
            // This throws unless the default configuration's indent is exactly four spaces. The
            // check reads the copied default, not anything builderAction set.
            if (prettyPrintIndent != "    ") {
                throw IllegalArgumentException("Indent should not be specified when default printing mode is used")
            }
            // The builder fields go back in their original configuration slots. builder.b was read
            // from configuration.e and returns to that position, so the argument order here
            // differs from the builder letters. The indent, discriminator, discriminator mode and
            // array polymorphism always come from the defaults, never from builderAction.
            val newConfiguration = bi.j(
                builder.a, builder.c, builder.d, builder.e, builder.b, prettyPrintIndent, builder.f,
                classDiscriminator, builder.g, useArrayPolymorphism, discriminatorMode,
            )
            val json = bi.q_2(newConfiguration, module)
            module.equals(di.c_2.a)
            return json
        }

        @Composable
        @JvmStatic
        fun MyFeedbackListContent(
            state: MyFeedbackListUiState,
            onBack: () -> Unit,
            onRetry: KFunction0<Unit>,
            onSubmit: () -> Unit,
            onOpen: (FeedbackRecord) -> Unit,
        ) {
            val items = state.items
            val listState = rememberLazyListState()
            val dateFormatter = rememberDateFormatter()
            Column(modifier = Modifier.fillMaxSize().background(LocalAppColors.current.background)) {
                // The top bar and the list share listState, so the bar's elevation follows the
                // list's scroll.
                AppTopBar(
                    title = "\u6211\u7684\u53cd\u9988",
                    onBack = onBack,
                    elevation = topBarElevation(listState),
                )
                // Skeletons show only while loading with nothing to display, and the error only
                // when there are no items. Existing items stay visible through a reload or an
                // error.
                if (state.isLoading && items.isEmpty()) {
                    Column(
                        modifier = Modifier.padding(horizontal = Spacing.page, vertical = Spacing.medium),
                        verticalArrangement = Arrangement.spacedBy(Spacing.medium),
                    ) {
                        repeat(4) {
                            Skeletons.CardPlaceholder()
                        }
                    }
                } else if (state.error != null && items.isEmpty()) {
                    EmptyState(
                        title = "\u6211\u7684\u53cd\u9988\u6ca1\u52a0\u8f7d\u51fa\u6765",
                        message = state.error,
                        icon = a2.c_2.q(),
                        actionLabel = "\u91cd\u8bd5",
                        onAction = onRetry,
                    )
                } else if (items.isEmpty()) {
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
                        feedbackRecordItems(state, dateFormatter, onOpen)
                    }
                }
            }
        }

        @Composable
        @JvmStatic
        fun MyFeedbackListScreen(
            onBack: () -> Unit,
            onSubmit: () -> Unit,
            onOpen: (FeedbackRecord) -> Unit,
            viewModel: MyFeedbackListViewModel = hiltViewModel(),
        ) {
            val state = viewModel.uiState.collectAsState().value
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
            onPick: (Student) -> Unit,
            onToggle: ((Student) -> Unit)?,
            onConfirm: (() -> Unit)?,
            onDismiss: () -> Unit,
            busy: Boolean = false,
            onResultsChanged: (List<Student>) -> Unit = {},
        ) {
            // Each title gets its own view model. Two sheets with the same title share one.
            val model: StudentSearchViewModel = hiltViewModel(key = "student-search-$title")
            val state = model.uiState.collectAsState()
            // Loads once each time the sheet enters composition, not on every recomposition.
            LaunchedEffect(Unit) {
                model.load()
            }
            val filtered = state.value.students.filter { student ->
                !excluded.contains(student.id) && (!activeOnly || student.isActive)
            }
            // The effect calls the latest callback without restarting. Only a change in students,
            // exclusions or activeOnly re-reports results, never a new callback alone.
            val currentOnResultsChanged = rememberUpdatedState(onResultsChanged)
            LaunchedEffect(state.value.students, excluded, activeOnly) {
                currentOnResultsChanged.value(filtered)
            }
            // Dismiss requests are ignored while busy. The lambda is rebuilt only when busy or
            // onDismiss changes.
            val dismiss = remember(busy, onDismiss) {
                {
                    if (!busy) {
                        onDismiss()
                    }
                }
            }
            AppBottomSheet(true, onDismissRequest = dismiss, title = title) {
                StudentSearchSheetContent(
                    model, multiSelect, selectedIds, onConfirm, busy, state, filtered, onPick, onToggle, activeOnly,
                )
            }
        }

        @Composable
        @JvmStatic
        fun FeedbackRecordCard(record: FeedbackRecord, onClick: () -> Unit, modifier: Modifier) {
            val colors = LocalAppColors.current
            val typography = LocalAppTypography.current
            // fillMaxWidth is appended after the caller's modifier.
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
            val value = json.optString(key)
            // optString returns an empty string for a missing key and the text "null" for a JSON
            // null. Both, plus blank values, become null.
            if (!value.isBlank() && value != "null") {
                return value
            }
            return null
        }

        /** Appends [path] to URLs on the media or share hosts unless it is already there. */
        @JvmStatic
        fun String?.buildMediaUrl(path: String): String? {
            if (this != null) {
                // Non-matching URLs are still returned trimmed, not as given.
                val source = trimSlashes()
                // Matches anywhere in the URL, so a source that already contains /path anywhere is
                // left alone. Example: "x/a/ " with path "b" on a media host becomes "x/a/b".
                if (!source.contains("://media.courtapp.example") && !source.contains("://share.courtapp.example") ||
                    source.contains("/$path")
                ) {
                    return source
                }
                return "$source/$path"
            }
            return null
        }

        @JvmStatic
        fun closeQuietly(source: p5.i_2?) {
            if (source != null) {
                // Only IOException is swallowed. Other exceptions from close propagate, and a null
                // source is ignored.
                try {
                    source.close()
                } catch (e: IOException) {
                }
            }
        }

        @JvmStatic
        fun View.findSavedStateRegistryOwnerTag(): SavedStateRegistryOwner? =
            generateSequence(this) { it.parent as? View }
                .mapNotNull { it.getTag(R.id.view_tree_saved_state_registry_owner) as? SavedStateRegistryOwner }
                .firstOrNull()

        @JvmStatic
        fun editNoteIcon(): ImageVector {
            // Built once and kept in the companion, so later calls return the same instance.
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
            builder.addPath(pathData = path.nodes, pathFillType = PathFillType.NonZero, fill = fill)
            return builder.build().also { cachedEditNote = it }
        }

        /** Reads a big-endian int from four bytes starting at [offset]. */
        @JvmStatic
        fun readInt(bytes: ByteArray, offset: Int): Int {
            // The first byte needs no mask because shifting it left by 24 discards its
            // sign-extended high bits. The other bytes are masked with 0xff, or a negative byte
            // would set every higher bit. For example, bytes 12 34 56 78 (hex) read as 0x12345678.
            val high = bytes[offset].toInt() shl 24 or
                ((bytes[offset + 1].toInt() and 0xff) shl 16) or
                ((bytes[offset + 2].toInt() and 0xff) shl 8)
            return bytes[offset + 3].toInt() and 0xff or high
        }

        @JvmStatic
        fun searchOffIcon(): ImageVector {
            // Built once and kept in the companion, so later calls return the same instance. The
            // lens and the cross are separate paths.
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
            return builder.build().also { cachedSearchOff = it }
        }

        @JvmStatic
        fun hashLong(value: Long): Int = (value xor (value ushr 32)).toInt()

        @JvmStatic
        fun showToast(scope: CoroutineScope, toastState: ToastState, message: String) {
            // Returns at once. The toast is not shown if the scope is cancelled before it runs.
            scope.launch {
                toastState.show(message)
            }
        }

        @JvmStatic
        fun parseRepeatMode(mode: String?): Int? {
            // Null and unrecognized modes both give null.
            if (mode == null) {
                return null
            }
            return when (mode) {
                "REPEAT_ALL_AND_SHUFFLE" -> 3
                "REPEAT_SINGLE" -> 2
                "REPEAT_ALL" -> 1
                "REPEAT_OFF" -> 0
                else -> null
            }
        }

        /**
         * Trims whitespace at both ends, then trailing slashes only. For example, "  a// " becomes
         * "a".
         */
        private fun String.trimSlashes(): String = trim().trimEnd('/')

        /** Builds a named navigation argument, inferring its type from the default value when unset. */
        @JvmStatic
        fun buildNavArgument(name: String, builder: (g8.g_2) -> Unit): g8.e_2 {
            val argumentBuilder = g8.g_2()
            builder(argumentBuilder)
            val navBuilder: w3_2 = argumentBuilder.a
            // An explicitly set type always wins. Inference from the default value only runs when
            // none was given.
            val type: m0_2 = (navBuilder.c as g8.g0_2?) ?: run {
                val value = navBuilder.d
                if (value is Int) {
                    m0_2.b
                } else if (value is IntArray) {
                    m0_2.c
                } else if (value is Long) {
                    m0_2.d
                } else if (value is LongArray) {
                    m0_2.e
                } else if (value is Float) {
                    m0_2.f
                } else if (value is FloatArray) {
                    m0_2.g
                } else if (value is Boolean) {
                    m0_2.h
                } else if (value is BooleanArray) {
                    m0_2.i
                } else if (value == null || value is String) {
                    m0_2.j
                } else if (value is Array<*> && value.isArrayOf<String>()) {
                    m0_2.k
                } else {
                    val valueClass = value.javaClass
                    // isArray is checked first, so componentType is non-null when the !! runs.
                    // Parcelable arrays are tested before Serializable arrays.
                    if (valueClass.isArray && Parcelable::class.java.isAssignableFrom(valueClass.componentType!!)) {
                        @Suppress("UNCHECKED_CAST")
                        g8.i0_2(valueClass.componentType as Class<Parcelable>)
                    } else if (valueClass.isArray &&
                        Serializable::class.java.isAssignableFrom(valueClass.componentType!!)
                    ) {
                        @Suppress("UNCHECKED_CAST")
                        g8.k0_2(valueClass.componentType as Class<Serializable>)
                    } else if (value is Parcelable) {
                        g8.j0_2(valueClass)
                    } else if (value is Enum<*>) {
                        g8.h0_2(valueClass)
                    } else if (value is Serializable) {
                        g8.l0_2(valueClass)
                    } else {
                        // Any default that matches none of the supported kinds fails here,
                        // including arrays of other component types.
                        throw IllegalArgumentException(
                            "Object of type " + valueClass.name + " is not supported for navigation arguments.",
                        )
                    }
                }
            }
            val argument = g8.f_2(type, navBuilder.a, navBuilder.d, navBuilder.b)
            return g8.e_2(name, argument)
        }

        /** Loads a painter for a drawable resource: XML vectors are parsed and cached, other types load as bitmaps. */
        @Composable
        @JvmStatic
        fun loadVectorPainter(id: Int): Painter {
            val context = LocalContext.current
            // Reading the configuration local makes this composable recompose when the
            // configuration changes, even though the value is unused.
            LocalConfiguration.current
            val res = context.resources
            val idCache = LocalResourceIdCache.current
            // The id cache is shared across compositions, so lookup and insert run under its lock.
            // With resolveRefs true, the stored TypedValue holds the final resource, not a
            // reference.
            val value = synchronized(idCache) {
                var cached = idCache.resIdPathMap[id]
                if (cached == null) {
                    cached = TypedValue()
                    res.getValue(id, cached, true)
                    idCache.resIdPathMap[id] = cached
                }
                cached
            }
            val path = value.string
            // Only resources whose file path ends in .xml take the vector route. Every other
            // resource is loaded as a bitmap below.
            if (path != null && path.endsWith(".xml")) {
                val theme = context.theme
                val changingConfigurations = value.changingConfigurations
                val vectorCache = LocalImageVectorCache.current
                // Parsed vectors are cached per theme and resource id, so the same id under
                // another theme is parsed again.
                val key = ImageVectorCache.Key(theme, id)
                var entry = vectorCache[key]
                if (entry == null) {
                    val xml = res.getXml(id)
                    var next = xml.next()
                    // Skips the prolog to the first start tag. A document without one throws.
                    while (next != XmlPullParser.START_TAG && next != XmlPullParser.END_DOCUMENT) {
                        next = xml.next()
                    }
                    if (next != XmlPullParser.START_TAG) {
                        throw XmlPullParserException("No start tag found")
                    }
                    // The root element must be vector. Any other XML drawable is rejected.
                    if (xml.name != "vector") {
                        throw IllegalArgumentException(
                            "Only VectorDrawables and rasterized asset types are supported ex. PNG, JPG, WEBP",
                        )
                    }
                    val attrs = Xml.asAttributeSet(xml)
                    val vectorParser = x1.a_2(xml)
                    val vectorAttrs = u3.b_2.g(res, theme, attrs, x1.b_2.a)
                    vectorParser.b(vectorAttrs.changingConfigurations)
                    val autoMirror = if (!u3.b_2.d(xml, "autoMirrored")) false else vectorAttrs.getBoolean(5, false)
                    vectorParser.b(vectorAttrs.changingConfigurations)
                    val viewportWidth = vectorParser.a(vectorAttrs, "viewportWidth", 7, 0.0f)
                    val viewportHeight = vectorParser.a(vectorAttrs, "viewportHeight", 8, 0.0f)
                    // Both viewport sizes must be strictly positive. A zero or missing value
                    // throws with the parser position in the message.
                    if (viewportWidth <= 0.0f) {
                        throw XmlPullParserException(
                            vectorAttrs.positionDescription + "<VectorGraphic> tag requires viewportWidth > 0",
                        )
                    }
                    if (viewportHeight <= 0.0f) {
                        throw XmlPullParserException(
                            vectorAttrs.positionDescription + "<VectorGraphic> tag requires viewportHeight > 0",
                        )
                    }
                    val widthPx = vectorAttrs.getDimension(3, 0.0f)
                    vectorParser.b(vectorAttrs.changingConfigurations)
                    val heightPx = vectorAttrs.getDimension(2, 0.0f)
                    vectorParser.b(vectorAttrs.changingConfigurations)
                    val tintColor = if (vectorAttrs.hasValue(1)) {
                        val tintValue = TypedValue()
                        vectorAttrs.getValue(1, tintValue)
                        // A tint that is still an unresolved theme attribute yields no tint, not a
                        // resolved color.
                        if (tintValue.type == TypedValue.TYPE_ATTRIBUTE) {
                            Color.Unspecified
                        } else {
                            val tintList = u3.b_2.b(vectorAttrs, xml, theme)
                            vectorParser.b(vectorAttrs.changingConfigurations)
                            if (tintList != null) Color(tintList.defaultColor) else Color.Unspecified
                        }
                    } else {
                        Color.Unspecified
                    }
                    val tintMode = vectorAttrs.getInt(6, -1)
                    vectorParser.b(vectorAttrs.changingConfigurations)
                    // An unset tint mode (-1) and any value not listed fall back to SrcIn.
                    val blendMode = when (tintMode) {
                        -1 -> BlendMode.SrcIn
                        3 -> BlendMode.SrcOver
                        5 -> BlendMode.SrcIn
                        9 -> BlendMode.SrcAtop
                        14 -> BlendMode.Modulate
                        15 -> BlendMode.Screen
                        16 -> BlendMode.Plus
                        else -> BlendMode.SrcIn
                    }
                    // Pixel sizes are turned back into dp: 48 px at density 2.0 gives 24 dp.
                    val width = widthPx / res.displayMetrics.density
                    val height = heightPx / res.displayMetrics.density
                    vectorAttrs.recycle()
                    val builder = ImageVector.Builder(
                        defaultWidth = width.dp,
                        defaultHeight = height.dp,
                        viewportWidth = viewportWidth,
                        viewportHeight = viewportHeight,
                        tintColor = tintColor,
                        tintBlendMode = blendMode,
                        autoMirror = autoMirror,
                    )
                    // Clip paths open an extra group that is closed together with the enclosing group.
                    var nestedGroups = 0
                    // The loop stops at the end of the document, or at a closing tag once depth
                    // has dropped below 1. Each pass handles one parser event and then advances
                    // with xml.next() at the bottom.
                    while (xml.eventType != XmlPullParser.END_DOCUMENT &&
                        (xml.depth >= 1 || xml.eventType != XmlPullParser.END_TAG)
                    ) {
                        // Reset for every event. A group start leaves it empty, so the group gets
                        // no clip path.
                        var pathData: List<PathNode> = emptyList()
                        val currentParser = vectorParser.a
                        val pathParser = vectorParser.c
                        val eventType = currentParser.eventType
                        if (eventType == XmlPullParser.START_TAG) {
                            when (currentParser.name) {
                                "group" -> {
                                    val groupAttrs = u3.b_2.g(res, theme, attrs, x1.b_2.b)
                                    vectorParser.b(groupAttrs.changingConfigurations)
                                    val rotation = vectorParser.a(groupAttrs, "rotation", 5, 0.0f)
                                    val pivotX = groupAttrs.getFloat(1, 0.0f)
                                    vectorParser.b(groupAttrs.changingConfigurations)
                                    val pivotY = groupAttrs.getFloat(2, 0.0f)
                                    vectorParser.b(groupAttrs.changingConfigurations)
                                    val scaleX = vectorParser.a(groupAttrs, "scaleX", 3, 1.0f)
                                    val scaleY = vectorParser.a(groupAttrs, "scaleY", 4, 1.0f)
                                    val translateX = vectorParser.a(groupAttrs, "translateX", 6, 0.0f)
                                    val translateY = vectorParser.a(groupAttrs, "translateY", 7, 0.0f)
                                    val groupName = groupAttrs.getString(0)
                                    vectorParser.b(groupAttrs.changingConfigurations)
                                    val name = groupName ?: ""
                                    groupAttrs.recycle()
                                    builder.addGroup(
                                        name, rotation, pivotX, pivotY, scaleX, scaleY, translateX, translateY, pathData,
                                    )
                                }
                                "path" -> {
                                    val pathAttrs = u3.b_2.g(res, theme, attrs, x1.b_2.c)
                                    vectorParser.b(pathAttrs.changingConfigurations)
                                    // A path element without android:pathData fails the whole
                                    // load.
                                    if (currentParser.getAttributeValue(
                                            "http://schemas.android.com/apk/res/android",
                                            "pathData",
                                        ) == null
                                    ) {
                                        throw IllegalArgumentException("No path data available")
                                    }
                                    val pathName = pathAttrs.getString(0)
                                    vectorParser.b(pathAttrs.changingConfigurations)
                                    val name = pathName ?: ""
                                    val pathString = pathAttrs.getString(2)
                                    vectorParser.b(pathAttrs.changingConfigurations)
                                    if (pathString != null) {
                                        pathData = r8.b_2.G(pathParser, pathString)
                                    }
                                    val fillColor = u3.b_2.c(pathAttrs, vectorParser.a, theme, "fillColor", 1)
                                    vectorParser.b(pathAttrs.changingConfigurations)
                                    val fillAlpha = vectorParser.a(pathAttrs, "fillAlpha", 12, 1.0f)
                                    val lineCap = if (!u3.b_2.d(vectorParser.a, "strokeLineCap")) {
                                        -1
                                    } else {
                                        pathAttrs.getInt(8, -1)
                                    }
                                    vectorParser.b(pathAttrs.changingConfigurations)
                                    // An absent or unknown line cap maps to Butt.
                                    val strokeCap = when (lineCap) {
                                        0 -> StrokeCap.Butt
                                        1 -> StrokeCap.Round
                                        2 -> StrokeCap.Square
                                        else -> StrokeCap.Butt
                                    }
                                    val lineJoin = if (!u3.b_2.d(vectorParser.a, "strokeLineJoin")) {
                                        -1
                                    } else {
                                        pathAttrs.getInt(9, -1)
                                    }
                                    vectorParser.b(pathAttrs.changingConfigurations)
                                    // Only 0 and 1 map explicitly. An absent join (-1) or any
                                    // other value becomes Bevel.
                                    val strokeJoin = when (lineJoin) {
                                        0 -> StrokeJoin.Miter
                                        1 -> StrokeJoin.Round
                                        else -> StrokeJoin.Bevel
                                    }
                                    val miterLimit = vectorParser.a(pathAttrs, "strokeMiterLimit", 10, 1.0f)
                                    val strokeColor = u3.b_2.c(pathAttrs, vectorParser.a, theme, "strokeColor", 3)
                                    vectorParser.b(pathAttrs.changingConfigurations)
                                    val strokeAlpha = vectorParser.a(pathAttrs, "strokeAlpha", 11, 1.0f)
                                    val strokeWidth = vectorParser.a(pathAttrs, "strokeWidth", 4, 1.0f)
                                    val trimPathEnd = vectorParser.a(pathAttrs, "trimPathEnd", 6, 1.0f)
                                    val trimPathOffset = vectorParser.a(pathAttrs, "trimPathOffset", 7, 0.0f)
                                    val trimPathStart = vectorParser.a(pathAttrs, "trimPathStart", 5, 0.0f)
                                    val fillType = if (!u3.b_2.d(vectorParser.a, "fillType")) {
                                        0
                                    } else {
                                        pathAttrs.getInt(13, 0)
                                    }
                                    vectorParser.b(pathAttrs.changingConfigurations)
                                    pathAttrs.recycle()
                                    // A fill is emitted only for a shader or a nonzero color. A
                                    // color of 0, fully transparent, means no fill at all, and the
                                    // same rule applies to the stroke below.
                                    val fillShader = fillColor.d as Shader?
                                    val fill: Brush? = if (fillShader != null || fillColor.c != 0) {
                                        if (fillShader != null) ShaderBrush(fillShader) else SolidColor(Color(fillColor.c))
                                    } else {
                                        null
                                    }
                                    val strokeShader = strokeColor.d as Shader?
                                    val stroke: Brush? = if (strokeShader != null || strokeColor.c != 0) {
                                        if (strokeShader != null) {
                                            ShaderBrush(strokeShader)
                                        } else {
                                            SolidColor(Color(strokeColor.c))
                                        }
                                    } else {
                                        null
                                    }
                                    builder.addPath(
                                        pathData = pathData,
                                        pathFillType = if (fillType == 0) PathFillType.NonZero else PathFillType.EvenOdd,
                                        name = name,
                                        fill = fill,
                                        fillAlpha = fillAlpha,
                                        stroke = stroke,
                                        strokeAlpha = strokeAlpha,
                                        strokeLineWidth = strokeWidth,
                                        strokeLineCap = strokeCap,
                                        strokeLineJoin = strokeJoin,
                                        strokeLineMiter = miterLimit,
                                        trimPathStart = trimPathStart,
                                        trimPathEnd = trimPathEnd,
                                        trimPathOffset = trimPathOffset,
                                    )
                                }
                                "clip-path" -> {
                                    val clipAttrs = u3.b_2.g(res, theme, attrs, x1.b_2.d)
                                    vectorParser.b(clipAttrs.changingConfigurations)
                                    val clipName = clipAttrs.getString(0)
                                    vectorParser.b(clipAttrs.changingConfigurations)
                                    val name = clipName ?: ""
                                    val pathString = clipAttrs.getString(1)
                                    vectorParser.b(clipAttrs.changingConfigurations)
                                    if (pathString != null) {
                                        pathData = r8.b_2.G(pathParser, pathString)
                                    }
                                    clipAttrs.recycle()
                                    builder.addGroup(
                                        name = name,
                                        rotate = 0.0f,
                                        pivotX = 0.0f,
                                        pivotY = 0.0f,
                                        scaleX = 1.0f,
                                        scaleY = 1.0f,
                                        translationX = 0.0f,
                                        translationY = 0.0f,
                                        clipPathData = pathData,
                                    )
                                    // Each clip-path opens a builder group that no end tag of its
                                    // own closes. The count lets the next closing group tag pop
                                    // it.
                                    nestedGroups++
                                }
                            }
                        } else if (eventType == XmlPullParser.END_TAG && "group" == currentParser.name) {
                            // A closing group tag pops the group and every clip-path group counted
                            // since the last closing group tag. This keeps builder nesting in step
                            // with XML nesting, because a clip-path start tag opens a group but
                            // its end tag pops nothing.
                            repeat(nestedGroups + 1) {
                                builder.clearGroup()
                            }
                            nestedGroups = 0
                        }
                        xml.next()
                    }
                    entry = ImageVectorCache.ImageVectorEntry(builder.build(), changingConfigurations)
                    vectorCache[key] = entry
                }
                return rememberVectorPainter(entry.imageVector)
            }
            val theme = context.theme
            // The bitmap is remembered per path, id and theme. A drawable that is not a
            // BitmapDrawable fails the cast, and the error is rethrown with the resource path in
            // its message.
            val imageBitmap = remember(path, id, theme) {
                try {
                    val drawable = res.getDrawable(id, null)
                    (drawable as BitmapDrawable).bitmap.asImageBitmap()
                } catch (e: Exception) {
                    throw d0_2(11, "Error attempting to load resource: $path", e)
                }
            }
            return BitmapPainter(imageBitmap)
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun parseFeedPage(responseBody: String): FeedPage<FeedItem> {
            val root = JSONObject(responseBody)
            // A missing code reads as 0 and is treated as success. Any nonzero code throws with
            // the server message.
            if (root.optInt("code") != 0) {
                throw IllegalStateException("tm-feed failed: " + root.optString("message"))
            }
            // data and its items array are required. Their absence throws JSONException.
            val data = root.getJSONObject("data")
            val items = data.getJSONArray("items")
            // nextCursor is null both when the key is missing and when it is JSON null.
            val nextCursor = if (data.isNull("nextCursor")) null else data.optString("nextCursor")
            val feedItems = buildList<FeedItem> {
                for (index in 0 until items.length()) {
                    val item = items.getJSONObject(index)
                    // Author fields come from the nested author or user object first, then from
                    // flat keys on the item.
                    val author = item.optJSONObject("author") ?: item.optJSONObject("user")
                    val authorName = author?.let { JsonFields.firstString(it, "nickname", "name") }
                        ?: JsonFields.firstString(item, "authorName", "author_name", "author_nickname")
                    val authorAvatar = author?.let { JsonFields.firstString(it, "avatarUrl", "avatar", "avatar_url") }
                        ?: JsonFields.firstString(item, "authorAvatar", "author_avatar", "author_avatar_url")
                    // For each flag, the first key present decides the value, even when it holds
                    // false. Later keys are not consulted.
                    val authorIsOfficial = when {
                        author != null && author.has("is_official") -> author.optBoolean("is_official", false)
                        author != null && author.has("isOfficial") -> author.optBoolean("isOfficial", false)
                        item.has("authorIsOfficial") -> item.optBoolean("authorIsOfficial", false)
                        item.has("author_is_official") -> item.optBoolean("author_is_official", false)
                        else -> false
                    }
                    val relation = item.optJSONObject("relation")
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
                    // id and authorId are required. A missing one aborts the whole page with
                    // JSONException.
                    val id = item.getString("id")
                    val authorId = item.getString("authorId")
                    val contentText = item.optString("contentText")
                    val mediaIdArray = item.optJSONArray("mediaIds")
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
                                // Non-object entries in the media array are skipped.
                                val entry = mediaArray.optJSONObject(i) ?: continue
                                val mediaId = JsonFields.firstString(entry, "id", "mediaId", "media_id") ?: ""
                                val originalUrl = JsonFields.firstString(entry, "originalUrl", "original", "url")
                                val previewUrl = JsonFields.firstString(entry, "previewUrl", "preview")
                                val coverUrl = JsonFields.firstString(entry, "coverUrl", "cover")
                                val thumbUrl = JsonFields.firstString(entry, "thumbUrl", "thumb")
                                // Entries without any usable URL are skipped.
                                val url = originalUrl ?: previewUrl ?: thumbUrl ?: coverUrl ?: continue
                                // A blank or missing media id falls back to the chosen URL.
                                val resolvedId = if (mediaId.isBlank()) url else mediaId
                                val type = JsonFields.firstString(entry, "type") ?: "image"
                                val avatarUrl = JsonFields.firstString(entry, "avatarUrl", "avatar_url")
                                val status = JsonFields.firstString(entry, "status")
                                add(MediaDto(resolvedId, type, url, coverUrl, previewUrl, thumbUrl, avatarUrl, status))
                            }
                        }
                    }
                    val matchId = JsonFields.firstString(item, "matchId", "match_id")
                    val locationText = JsonFields.firstString(item, "locationText", "location_text")
                    val visibility = JsonFields.firstString(item, "visibility") ?: "public"
                    val status = JsonFields.firstString(item, "status") ?: "active"
                    val isPinned = item.optBoolean("isPinned", false)
                    // The camelCase key wins. The snake_case key is only the fallback default, and
                    // 0 is used when both are absent.
                    val likeCount = item.optInt("likeCount", item.optInt("like_count", 0))
                    val favoriteCount = item.optInt("favoriteCount", item.optInt("favorite_count", 0))
                    val commentCount = item.optInt("commentCount", item.optInt("comment_count", 0))
                    // shareCount has no snake_case fallback.
                    val shareCount = item.optInt("shareCount", 0)
                    val createdAt = item.optLong("createdAt", 0L)
                    val postType = PostTypes.normalize(JsonFields.firstString(item, "postType", "post_type"))
                    val coverUrl = JsonFields.firstString(item, "coverUrl", "cover_url")
                    val coverWidth = JsonNumbers.firstInt(item, "coverWidth", "cover_width")
                    val coverHeight = JsonNumbers.firstInt(item, "coverHeight", "cover_height")
                    val viewCount = item.optInt("viewCount", item.optInt("view_count", 0))
                    add(
                        FeedItem(
                            id, authorId, authorName, authorAvatar, authorIsOfficial, contentText, mediaIds, media,
                            matchId, locationText, visibility, status, isPinned, likedByMe, likeCount, commentCount,
                            shareCount, createdAt, isFollowing,
                            favoriteCount = favoriteCount,
                            commentedByMe = commentedByMe,
                            postType = postType,
                            coverUrl = coverUrl,
                            coverWidth = coverWidth,
                            coverHeight = coverHeight,
                            viewCount = if (viewCount < 0) 0 else viewCount,
                        ),
                    )
                }
            }
            return FeedPage(feedItems, nextCursor)
        }

        /** Drops any embedded text size so the cue uses the default size. */
        @JvmStatic
        fun clearTextSize(cue: l5.a_2) {
            // Writes the same unset marker that resolveTextSize checks for.
            cue.k = -3.4028235E38f
            cue.j = Int.MIN_VALUE
            val text = cue.a
            if (text is Spanned) {
                // A Spanned that is not Spannable is copied so spans can be removed. Plain text
                // without spans is left as is.
                if (text !is Spannable) {
                    cue.a = SpannableString.valueOf(text)
                }
                val spannable = cue.a as Spannable
                for (span in spannable.getSpans(0, spannable.length, Any::class.java)) {
                    // Only size spans are removed. Styling and other spans stay.
                    if (span is AbsoluteSizeSpan || span is RelativeSizeSpan) {
                        spannable.removeSpan(span)
                    }
                }
            }
        }

        /** Converts a text size of the given type to pixels; -3.4028235E38 marks an unset size. */
        @JvmStatic
        fun resolveTextSize(sizeType: Int, rawHeight: Int, paddedHeight: Int, size: Float): Float {
            // The unset marker passes through unchanged, and unknown types also yield it.
            if (size == -3.4028235E38f) {
                return -3.4028235E38f
            }
            return when (sizeType) {
                // Type 0 is a fraction of the padded height: 0.05 with paddedHeight 1000 gives 50
                // px. Type 1 uses the raw height, and type 2 is already in pixels.
                0 -> size * paddedHeight
                1 -> size * rawHeight
                2 -> size
                else -> -3.4028235E38f
            }
        }

        @JvmStatic
        suspend fun scrollRectIntoView(node: DelegatableNode, rect: Rect?) {
            // Does nothing for a detached node.
            if (node.node.isAttached) {
                val coordinates: LayoutCoordinates = i2.f_2.u(node)
                val parent: f0.a_2? = if (!node.node.isAttached) {
                    null
                } else {
                    (i2.f_2.j(node, f0.f_2.q) as f0.a_2?) ?: f0.g_2(node)
                }
                // A null rect means the node's whole bounds, computed from its size only when the
                // lambda runs.
                parent?.d0(coordinates) { rect ?: coordinates.size.toSize().toRect() }
            }
        }
    }
}
