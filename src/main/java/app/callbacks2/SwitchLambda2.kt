/*
 * Packs many unrelated one-argument callbacks into one function object. The kind value picks the
 * branch, captured holds that branch's context object, and p1 is the caller's argument. Each
 * branch casts both to the types it expects, so pairing a kind with the wrong captured object
 * fails with ClassCastException at call time. Branches either perform a side effect and return
 * Unit, or compute a value such as a string, a copied state object or true. Kinds 0 through 28
 * have their own branches, and any other kind signals the captured CompletionSignal.
 */
package app.callbacks2

import accessibility.AccessibilityElement
import accessibility.AccessibilityReceiver
import accessibility.AccessibilitySetters
import android.os.CancellationSignal
import androidx.compose.ui.draw.ShadowGraphicsLayerElement
import app.coach.AttendanceConfirmResult
import app.coach.CoachStudentList
import app.coach.ui2.AttendanceOutcomeRow
import app.coach.ui2.AttendanceResultUi
import app.coach.ui2.AttendanceSheetState
import app.coach.ui2.CoachEvent
import app.coach.ui2.CoachTab
import app.coach.ui2.DegreeLabelSelection
import app.coach.ui2.OpenFeedback
import app.coach.ui2.OpenSeries
import app.coach.ui2.SeriesEntry
import app.coach.ui2.SeriesEntryList
import app.feed2.FeedPage2
import app.training.Drill
import app.training.FocusArea
import attendance.AttendanceStatus
import attendance.BackgroundDrawer
import coachactions.OpenFeedbackAction
import coachactions.OpenSeriesAction
import com.cyrovia.app.data.model.CommentUiItem
import com.cyrovia.app.data.model.FeedUiItem
import com.cyrovia.app.data.repository.PostFavoriteToggleResult
import com.cyrovia.app.data.repository.ToggleCommentLikeResult
import com.cyrovia.app.feature.coach.CoachSeriesListViewModel
import completion.CompletionSignal
import drawing.ContentDrawingScope
import drawing.DrawingScope
import elevation.ElevationTokens
import inputsession.InputSession
import kotlin.enums.EnumEntries
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.TypeReference
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.JsonPrimitive
import layers.DrawLayer
import nodes.LayoutDrawScope
import profile.OpenProfileAction
import providers.FloatSupplier
import rendering.DrawCanvas
import rendering.LayerProperties
import rendering.LayerPropertyScope
import storage.StorageFailure
import storage.StorageSession
import textinput.SessionReference
import textinput.TextInputCommand
import java.lang.ref.WeakReference

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
class SwitchLambda2(
    val kind: Int,
    val captured: Any?,
) : Lambda<Any?>(1), (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? = when (kind) {
        // Kind 0 draws through the captured drawer's optional drawBlock, passing the scope's
        // canvas and layer. When drawBlock is null, nothing is drawn.
        0 -> {
            val msg = p1 as DrawingScope
            val st = msg.drawContext().canvas()
            (captured as LayerDrawer).drawBlock?.invoke(st, msg.drawContext().layer as DrawLayer)
            Unit
        }
        // Kind 1 detaches the reference from its session and clears the field, so a later call
        // cannot detach it twice. It then removes the reference from the tracker's list and runs
        // onEmpty whenever the list is empty afterwards, even when nothing was removed.
        1 -> {
            val o = p1 as SessionReference
            val r = o.session
            if (r != null) {
                o.detach(r)
                o.session = null
            }
            val alloc = captured as WeakRefTracker
            val releases = alloc.refs
            val size = releases.size
            // This is a linear search by equality that stops at the first match, so only one
            // occurrence is removed; -1 means not found.
            var indexOf = -1
            if (size > 0) {
                val content = releases.content
                for (i in 0 until size) {
                    if (content[i] as WeakReference<*>? == o) {
                        indexOf = i
                        break
                    }
                }
            }
            if (indexOf >= 0) {
                releases.removeAt(indexOf)
            }
            if (releases.isEmpty()) {
                alloc.onEmpty.invoke()
            }
            Unit
        }
        // Kind 2 forwards the canvas to the captured two-argument callback with a null layer.
        2 -> {
            val rect = p1 as DrawCanvas
            val input = captured as (DrawCanvas, DrawLayer?) -> Unit
            input.invoke(rect, null)
            Unit
        }
        // Kind 3 renders one element of a collection's text form. It prints a placeholder instead
        // of recursing when the element is the collection itself, and a null element becomes
        // "null".
        3 -> if (p1 === captured) "(this Collection)" else p1.toString()
        // Kind 4 does the same for a map entry, checking key and value separately by identity. For
        // example, key a with the map as its value gives "a=(this Map)".
        4 -> {
            val entry = p1 as Map.Entry<*, *>
            val map = captured as AbstractMap<*, *>
            buildString {
                append(if (entry.key === map) "(this Map)" else entry.key.toString())
                append('=')
                append(if (entry.value === map) "(this Map)" else entry.value.toString())
            }
        }
        5 -> {
            val err = p1 as TextInputCommand
            (captured as InputSession).handle(err)
            Unit
        }
        // Kind 6 renders a type projection. A null variance is the star projection; IN and OUT add
        // "in " or "out " before the type text, and INVARIANT adds nothing. TypeReference types
        // are rendered with asString(true), others with toString.
        6 -> {
            val projection = p1 as KTypeProjection
            val variance = projection.variance
            if (variance == null) "*"
            else {
                val typeStr = (projection.type as? TypeReference)?.asString(true) ?: projection.type.toString()
                when (variance) {
                    KVariance.IN -> "in $typeStr"
                    KVariance.OUT -> "out $typeStr"
                    KVariance.INVARIANT -> typeStr
                }
            }
        }
        // Kind 7 describes a polymorphic value as two elements: a string "type" and a contextual
        // "value". The value's serial name embeds the base class's simple name, giving
        // Polymorphic<Shape> for base class Shape.
        7 -> {
            val builder = p1 as ClassSerialDescriptorBuilder
            builder.element("type", String.serializer().descriptor)
            builder.element(
                "value",
                buildSerialDescriptor(
                    "kotlinx.serialization.Polymorphic<" + (captured as PolymorphicSerializer<*>).baseClass.simpleName + ">",
                    SerialKind.CONTEXTUAL,
                ),
            )
            Unit
        }
        // Kind 8 maps a position to that entry's title; an out-of-range index throws.
        8 -> {
            val label = (p1 as Number).toInt()
            val nav = captured as SeriesEntryList
            nav.entries[label].title
        }
        // Kind 9 returns a copy of the entry with its degree label key replaced by the captured
        // selection's key.
        9 -> {
            val arg = p1 as SeriesEntry
            arg.copy(degreeLabelKey = (captured as DegreeLabelSelection).labelKey)
        }
        // Kind 10 reacts only to OpenSeries events, passing the series id to the captured action.
        // Every other event is ignored.
        10 -> {
            when (val ev = p1 as CoachEvent) {
                is OpenSeries -> (captured as OpenSeriesAction).invoke(ev.seriesId)
                else -> {}
            }
            Unit
        }
        11 -> {
            // Kind 11 turns an index into a CoachTab by position, so callers must number tabs in
            // the enum's declaration order.
            val tabIndex = (p1 as Number).toInt()
            val vm = captured as CoachSeriesListViewModel
            vm.selectTab(CoachTab.entries[tabIndex])
            Unit
        }
        // Kind 12 likewise reacts only to OpenFeedback, forwarding both the series id and the
        // session id.
        12 -> {
            when (val ev = p1 as CoachEvent) {
                is OpenFeedback -> (captured as OpenFeedbackAction).invoke(ev.seriesId, ev.sessionId)
                else -> {}
            }
            Unit
        }
        // Kind 13 returns the state unchanged when no student picker is open. Otherwise it offers
        // roster students who are not already rows and whose status is neither archived nor
        // merged.
        13 -> {
            val state = p1 as AttendanceSheetState
            val picker = state.studentPicker
            if (picker == null) state
            else {
                val roster = captured as CoachStudentList
                // Students already on the sheet are not offered again.
                val rowIds = HashSet<String>()
                for (row in state.rows) {
                    rowIds.add(row.id)
                }
                val fresh = roster.students.filter { it.id !in rowIds && it.status != "archived" && it.status != "merged" }
                // Existing picker students come first, and distinctBy keeps the first occurrence
                // of each id, so a roster copy never replaces a student already in the picker.
                val merged = (picker.students + fresh).distinctBy { it.id }
                state.copy(studentPicker = picker.copy(students = merged))
            }
        }
        // Kind 14 builds the result UI from a confirm result. Each outcome is matched to a row by
        // student id, and when no row has that id the name falls back to empty and the action to
        // null.
        14 -> {
            val state = p1 as AttendanceSheetState
            val result = captured as AttendanceConfirmResult
            // If several rows share an id, associateBy keeps the last of them.
            val byId = state.rows.associateBy { it.id }
            val outcomes = result.outcomes.map { o ->
                val row = byId[o.studentId]
                AttendanceOutcomeRow(
                    heading = o.studentId,
                    primaryText = row?.name ?: "",
                    secondaryText = o.summary,
                    tertiaryText = o.detail,
                    kind = o.kind,
                    action = row?.remark,
                )
            }
            // Low-balance ids whose row has a non-blank name are joined with "、" after a fixed
            // prefix, so names A and B give prefix plus "A、B". When no id qualifies, the message
            // is null rather than a bare prefix.
            val warning = result.lowBalanceIds.mapNotNull { id ->
                byId[id]?.name?.takeIf { it.isNotBlank() }
            }.takeIf { it.isNotEmpty() }?.let {
                "课时快用完了：" + it.joinToString("、")
            }
            // Attended ids come from the rows passed in with status Attended, not from the
            // outcomes.
            state.copy(
                result = AttendanceResultUi(
                    message = warning,
                    outcomes = outcomes,
                    attendedStudentIds = state.rows.filter { it.status == AttendanceStatus.Attended }.map { it.id },
                ),
            )
        }
        // Kind 15 draws the captured background first and the layout content second, so the
        // content paints on top of the background.
        15 -> {
            val scope = p1 as ContentDrawingScope
            val destroy = captured as BackgroundDrawer
            destroy.invoke(scope)
            (scope as LayoutDrawScope).drawContent()
            Unit
        }
        // Kind 16 scales the shadow elevation token by the current density, so a token of 4 at
        // density 2.0 gives 8. It also copies the element's shape, clip and both shadow colors
        // onto the layer scope.
        16 -> {
            val values = p1 as LayerPropertyScope
            val layer = captured as ShadowGraphicsLayerElement
            values.setShadowElevation(values.densitySource.density() * ElevationTokens.shadow)
            values.setShape(layer.shape)
            values.setClip(layer.clip)
            values.setAmbientShadowColor(layer.ambientColor)
            values.setSpotShadowColor(layer.spotColor)
            Unit
        }
        // Kind 17 appends the drill's key points to the JSON array in list order.
        17 -> {
            val send = p1 as JsonArrayBuilder
            (captured as Drill).keyPoints.forEach { send.add(JsonPrimitive(it)) }
            Unit
        }
        // Kind 18 appends two fixed advice sentences, and only the first includes the focus area's
        // title.
        18 -> {
            val send = p1 as JsonArrayBuilder
            val area = captured as FocusArea
            send.add(JsonPrimitive("本次主线是${area.title}，一堂课只盯住一个动作要点。"))
            send.add(JsonPrimitive("训练后记录连续进区数、主观稳定度和最容易失误的来球方向。"))
            Unit
        }
        // Kind 19 cancels the captured signal only when a throwable arrives; a null argument does
        // nothing.
        19 -> {
            val err = p1 as Throwable?
            if (err != null) (captured as CancellationSignal).cancel()
            Unit
        }
        // Kind 20 posts any failure to the session's error channel and then closes the handle. It
        // closes only if the handle was already initialized, so this completion path never creates
        // the value just to close it.
        20 -> {
            val error = p1 as Throwable?
            val state = captured as StorageSession
            val component = state.handle
            if (error != null) state.errors.post(StorageFailure(error))
            if (component.isInitialized()) component.value.close()
            Unit
        }
        // Kinds 21 and 24 open a profile only for a non-blank route. Empty or whitespace-only
        // routes are dropped.
        21 -> {
            val route = p1 as String
            if (route.isNotBlank()) (captured as OpenProfileAction).invoke(route)
            Unit
        }
        // Kind 22 copies the comment with the like count, converted by toInt, and the liked flag
        // from the toggle result.
        22 -> {
            val currentItem = p1 as CommentUiItem
            val res = captured as ToggleCommentLikeResult
            currentItem.copy(
                likeCount = res.likeCount.toInt(),
                isLikedByMe = res.liked,
            )
        }
        // Kind 23 maps a pager index to the name of the FeedPage2 constant at that position.
        23 -> {
            val page = (p1 as Number).toInt()
            val tabs = captured as EnumEntries<FeedPage2>
            tabs[page].name
        }
        24 -> {
            val route = p1 as String
            if (route.isNotBlank()) (captured as OpenProfileAction).invoke(route)
            Unit
        }
        // Kind 25 copies the feed item with the favorite flag and count from the toggle result.
        25 -> {
            val currentItem = p1 as FeedUiItem
            val res = captured as PostFavoriteToggleResult
            currentItem.copy(
                isFavorite = res.favorited,
                favoriteCount = res.favoriteCount,
            )
        }
        26 -> {
            val arg = p1 as AccessibilityReceiver
            val router = captured as AccessibilityElement
            AccessibilitySetters.assign(arg, router.value)
            Unit
        }
        // Kind 27 appends one supplied value to the list and always returns true.
        27 -> {
            val vals = p1 as MutableList<Float>
            val gen = captured as FloatSupplier
            vals.add(gen.invoke() as Float)
            true
        }
        // Kind 28 copies the captured layer properties onto the scope. Translation and X rotation
        // are reset to zero whatever the source holds.
        28 -> {
            val values = p1 as LayerPropertyScope
            val opts = captured as LayerProperties
            values.setScaleX(opts.scaleX)
            values.setScaleY(opts.scaleY)
            values.setAlpha(opts.alpha)
            values.setTranslationX(0.0f)
            values.setTranslationY(0.0f)
            values.setShadowElevation(opts.shadowElevation)
            values.setRotationX(0.0f)
            // Fields are only marked as changed when their value actually differs.
            val cameraDistance = opts.cameraDistance
            if (values.cameraDistance != cameraDistance) {
                values.mutatedFields = values.mutatedFields or 0x800
                values.cameraDistance = cameraDistance
            }
            values.setTransformOrigin(opts.transformOrigin)
            values.setShape(opts.shape)
            values.setClip(opts.clip)
            values.setAmbientShadowColor(opts.ambientShadowColor)
            values.setSpotShadowColor(opts.spotShadowColor)
            // Compositing strategy is forced to 0, and it is flagged only when it was non-zero, in
            // the same way as camera distance.
            if (values.compositingStrategy != 0) {
                values.mutatedFields = values.mutatedFields or 0x8000
                values.compositingStrategy = 0
            }
            Unit
        }
        else -> {
            (captured as CompletionSignal).signal()
            Unit
        }
    }
}
