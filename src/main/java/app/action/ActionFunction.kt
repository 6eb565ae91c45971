/*
 * Packs many small UI click and effect handlers into one zero-argument function object. Each
 * instance keeps an integer kind and up to four captured values, and invoke() branches on the
 * kind, casting the slots back to the types that branch expects. The secondary constructors decide
 * which argument lands in which slot, and several reorder them, so a branch's second or third slot
 * is not always the constructor's second or third argument. Branches update Compose state, call
 * view models and callbacks, launch coroutines, start external activities or open the media
 * picker, whose results go through ResultListener.
 */
package app.action

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.core.content.ContextCompat
import app.circles.ui.MemberStatuses
import app.coach.ClassSessionBrief
import app.coach.ui.CoachUiLambda
import app.coach.ui2.CertificationCallbacks
import app.coroutine.CoroutineTask
import app.feed.action.LambdaDispatcher
import app.feature.match.CreateMatchUiState
import app.feature.match.VenueSuggestion
import app.map.openMapNavigation
import app.mymatches.MapPresenter
import app.mymatches.MyMatchRow
import app.model.AdDto
import app.ui.callbacks.NotificationRowModel
import app.ui.callbacks.NotificationsPageState
import app.ui.callbacks.SelectionController
import app.ui.components.PageLoader
import androidx.activity.result.ActivityResultLauncher
import app.chat.showMessage
import util.findActivity
import media.SelectedMedia
import androidx.compose.foundation.lazy.LazyListState
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.cyrovia.app.feature.ads.SplashAdViewModel
import com.cyrovia.app.feature.circles.CircleDetailViewModel
import com.cyrovia.app.feature.match.CreateMatchViewModel
import com.cyrovia.app.feature.profile.PersonalSettingsViewModel
import drawing.node.ResultListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import media.CoilImageEngine

/**
 * Runs one of several captured actions, selected by [kind].
 */
class ActionFunction private constructor(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?
) : Function0<Any?> {

    /**
     * Fixed to kind 4, with the arguments stored in the slots in the order given: scope,
     * membership flag, view model, loader.
     */
    constructor(
        scope: CoroutineScope,
        isMember: MutableState<Boolean>,
        viewModel: CircleDetailViewModel,
        snackbarHostState: PageLoader
    ) : this(4, scope, isMember, viewModel, snackbarHostState)

    /**
     * Stores arg1 in first, arg3 in second, arg2 in third and arg4 in fourth, so a branch built
     * here reads its second slot from arg3.
     */
    constructor(
        arg1: Any?,
        arg2: Any?,
        arg3: Any?,
        arg4: Any?,
        kind: Int
    ) : this(kind, arg1, arg3, arg2, arg4)

    /**
     * Puts state into second, arg2 into third and arg3 into fourth, so the MutableState always
     * ends up in the second slot.
     */
    constructor(
        arg1: Any?,
        arg2: Any?,
        arg3: Any?,
        state: MutableState<*>,
        kind: Int
    ) : this(kind, arg1, state, arg2, arg3)

    /**
     * Keeps state1 in the second slot but swaps the others: state3 goes to third and state2 to
     * fourth.
     */
    constructor(
        callback: Function3<*, *, *, *>,
        state1: MutableState<*>,
        state2: MutableState<*>,
        state3: MutableState<*>,
        kind: Int
    ) : this(kind, callback, state1, state3, state2)

    /**
     * A slot holding an object of the wrong class makes its cast throw ClassCastException only
     * when invoke runs, not when the instance is built.
     */
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                // Both flags are set before the request is launched: the dialog is closed, and the
                // request is recorded as coming from it.
                val setShowPermissionsDialog = second as MutableState<Boolean>
                setShowPermissionsDialog.value = false
                val setPermissionsFromDialog = fourth as MutableState<Boolean>
                setPermissionsFromDialog.value = true
                val launchPermissions = first as ActivityResultLauncher<Array<String>>
                launchPermissions.launch((third as List<String>).toTypedArray())
                return Unit
            }
            1 -> {
                val viewModel3 = first as SplashAdViewModel
                // The click is reported before the link is opened, so it is recorded even if
                // opening fails.
                viewModel3.reportClick((third as AdDto).id)
                val ctx = second as Context
                val activeImageUrl = fourth as String
                // Any failure of startActivity, such as no app handling the URI, is swallowed, and
                // the branch still returns Unit.
                try {
                    ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(activeImageUrl)))
                } catch (_: Throwable) {
                }
                return Unit
            }
            // Kind 2 was Compose UI's PopupLayout parameter update and kind 3 a foundation text field's tap
            // (focus, then the software keyboard), private to the libraries: left to them.
            2 -> return Unit
            3 -> return true
            4 -> {
                val isMember = second as MutableState<Boolean>
                val isInCircle = MemberStatuses
                // The invite share (task 15) is launched only while none is in progress.
                if (!isMember.value) {
                    val scope = first as CoroutineScope
                    val viewModel = third as CircleDetailViewModel
                    val state = fourth as PageLoader
                    // CoroutineTask runs in a new coroutine with this branch's view model, flag
                    // and loader, so invoke returns before the task finishes.
                    scope.launch { CoroutineTask(viewModel, isMember, state, 15).invoke(this) }
                }
                return Unit
            }
            5 -> {
                val session = first as ClassSessionBrief
                val lat = session.latitude
                val lng = session.longitude
                // Both coordinates must be present. If either is null, nothing is opened and no
                // message is shown.
                if (lat != null && lng != null) {
                    val ctx = third as Context
                    val uri = Result.runCatching {
                        // With lat 31.2, lng 121.5 and venue "Gym A", the URI is
                        // geo:31.2,121.5?q=31.2,121.5(Gym%20A). A null venue gives an empty label
                        // in the parentheses.
                        val label = Uri.encode(session.venueName ?: "")
                        ctx.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("geo:$lat,$lng?q=$lat,$lng($label)")
                            )
                        )
                    }
                    val scope = second as CoroutineScope
                    val snackbarHostState = fourth as PageLoader
                    // The fixed message is shown only when startActivity failed. Success shows
                    // nothing.
                    if (uri.exceptionOrNull() != null) {
                        showMessage(
                            scope,
                            snackbarHostState,
                            "请先安装地图应用"
                        )
                    }
                }
                return Unit
            }
            6 -> {
                val invoke = first as CertificationCallbacks
                // The second slot holds the selected index as a Number, truncated by toInt. For
                // example, 2 picks the third item, and an index outside the list throws before the
                // fourth callback runs.
                invoke(
                    (third as List<*>).get((second as MutableState<Number>).value.toInt())
                )
                (fourth as Function0<Unit>).invoke()
                return Unit
            }
            7 -> {
                // The third slot is passed before the second, so the argument order differs from
                // the slot order. A null venue name becomes an empty string.
                openMapNavigation(
                    first as Context,
                    third as Double,
                    second as Double,
                    (fourth as ClassSessionBrief).venueName ?: ""
                )
                return Unit
            }
            8 -> {
                val onCreateClicked = first as CoachUiLambda
                // The arguments are the second slot's text, then the fourth slot's text, then the
                // third slot's set as a list in the set's iteration order.
                onCreateClicked(
                    (second as MutableState<String>).value,
                    (fourth as MutableState<String>).value,
                    (third as MutableState<Set<String>>).value.toList()
                )
                return Unit
            }
            9 -> {
                val ctx = first as Context
                val activity = ctx.findActivity()
                // If no Activity is found behind the context, the picker is not opened and nothing
                // else happens.
                if (activity != null) {
                    // Allows any media type and up to nine items in multiple-selection mode, with
                    // previews loaded by the shared CoilImageEngine.
                    PictureSelector.create(activity)
                        .openGallery(SelectMimeType.ofAll())
                        .isPreviewFullScreenMode(true)
                        .isPreviewZoomEffect(false)
                        .setSelectionMode(SelectModeConfig.MULTIPLE)
                        .setMaxSelectNum(9)
                        .setImageEngine(CoilImageEngine.instance)
                        .forResult(
                            ResultListener(1) {
                                // The picker result is handed as-is to LambdaDispatcher kind 8,
                                // together with the callback, context, list state and flag state.
                                LambdaDispatcher(
                                    third as (String) -> Any?,
                                    ctx,
                                    second as MutableState<List<String>>,
                                    fourth as MutableState<Boolean>,
                                    8
                                ).invoke(it)
                            }
                        )
                }
                return Unit
            }
            10 -> {
                val viewModel6 = first as CreateMatchViewModel
                val form = (fourth as State<CreateMatchUiState>).value.form
                // A form at exactly 0.0, 0.0 counts as having no location. Any other pair, even
                // one with a single zero coordinate, opens the map directly.
                if (form.latitude == 0.0 && form.longitude == 0.0) {
                    val ctx = third as Context
                    // checkSelfPermission returns 0 (PERMISSION_GRANTED) when granted, so a
                    // non-zero result means not granted.
                    val missingFineLocation =
                        ContextCompat.checkSelfPermission(ctx, "android.permission.ACCESS_FINE_LOCATION") != 0
                    val missingCoarseLocation =
                        ContextCompat.checkSelfPermission(ctx, "android.permission.ACCESS_COARSE_LOCATION") != 0
                    // The map is marked unavailable only when both permissions are missing. Either
                    // one alone is enough to locate first.
                    if (missingFineLocation && missingCoarseLocation) {
                        val setMapUnavailable = second as MutableState<Boolean>
                        setMapUnavailable.value = true
                    } else {
                        viewModel6.locateThenOpenMap()
                    }
                } else {
                    viewModel6.openMap()
                }
                return Unit
            }
            11 -> {
                // Both Number states are widened to Double, so an Int 3 becomes 3.0.
                val doubleValue = (second as MutableState<Number>).value.toDouble()
                val doubleValue2 = (fourth as MutableState<Number>).value.toDouble()
                val selectedMapSuggestion = third as MutableState<VenueSuggestion?>
                val onPicked = first as Function3<Double, Double, String?, Unit>
                // The title is null when no suggestion is selected.
                onPicked(
                    doubleValue,
                    doubleValue2,
                    selectedMapSuggestion.value?.title
                )
                return Unit
            }
            // Kind 12 was a Compose animation-core internal (its state rebuilt on new keys), left to the library.
            12 -> return Unit
            13 -> {
                val alreadyTriggered = second as MutableState<Boolean>
                // The delete runs only while the second flag is false. The fourth flag is set
                // before onDelete gets the row id.
                if (!alreadyTriggered.value) {
                    val setTriggered = fourth as MutableState<Boolean>
                    setTriggered.value = true
                    val presenter = first as MapPresenter
                    presenter.onDelete((third as MyMatchRow).id)
                }
                return Unit
            }
            14 -> {
                // Builds, for each unread row, its distance below the first visible row, clamped
                // to 0..8 and keyed by row id.
                val firstVisibleIndex = (first as LazyListState).firstVisibleItemIndex
                val unreadIndexById = second as MutableState<Map<String, Int>>
                val rows = (third as NotificationsPageState).rows
                val map = LinkedHashMap<String, Int>()
                val destination = ArrayList<IndexedValue<NotificationRowModel>>()
                var index = 0
                val iterator = rows.iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    // index turns negative only after passing Int.MAX_VALUE, so this check catches
                    // wrap-around.
                    if (index < 0) {
                        throw ArithmeticException("Index overflow has happened.")
                    }
                    val indexedValue = IndexedValue(index, next)
                    // Only unread rows are kept, each with its original position in rows.
                    if ((indexedValue.value as NotificationRowModel).unread) {
                        destination.add(indexedValue)
                    }
                    index += 1
                }
                val iterator2 = destination.iterator()
                while (iterator2.hasNext()) {
                    val indexedValue2 = iterator2.next()
                    // With firstVisibleIndex 5, unread rows at 3, 7 and 20 map to 0 (from -2), 2
                    // and 8 (from 15). A repeated id keeps the last row's value.
                    map.put(
                        (indexedValue2.value as NotificationRowModel).id,
                        (indexedValue2.index - firstVisibleIndex).coerceIn(0, 8)
                    )
                }
                // A new map replaces the state value instead of editing the old one, and onChange
                // runs only after it is set.
                unreadIndexById.value = map
                (fourth as SelectionController).onChange()
                return Unit
            }
            15 -> {
                val ctx = first as Context
                val activity2 = ctx.findActivity()
                if (activity2 != null) {
                    // Single-image mode with a limit of one. A null result from the listener
                    // leaves the avatar unchanged.
                    PictureSelector.create(activity2)
                        .openGallery(SelectMimeType.ofImage())
                        .isPreviewFullScreenMode(true)
                        .isPreviewZoomEffect(false)
                        .setSelectionMode(SelectModeConfig.SINGLE)
                        .setMaxSelectNum(1)
                        .setImageEngine(CoilImageEngine.instance)
                        .forResult(
                            ResultListener(2) { media ->
                                (media as SelectedMedia?)?.let {
                                    (fourth as PersonalSettingsViewModel).updateAvatar(it.uri, null)
                                }
                            }
                        )
                } else {
                    val snackbarHostState = second as PageLoader
                    val scope = third as CoroutineScope
                    // Without an Activity, the picker is skipped and MessageEffect kind 15 runs in
                    // a new coroutine with the loader.
                    scope.launch { MessageEffect(15, snackbarHostState).invoke() }
                }
                return Unit
            }
            else -> {
                // Any kind not matched above, negatives included, lands here. The list item at the
                // fourth slot's int index is passed to select, then the second callback runs. An
                // out-of-range index throws before that callback.
                val select = first as Function1<Any?, Unit>
                val tabIndex = (fourth as MutableIntState).intValue
                select((third as List<*>).get(tabIndex))
                val autocompleteExpanded = second as Function0<Unit>
                autocompleteExpanded()
                return Unit
            }
        }
    }
}
