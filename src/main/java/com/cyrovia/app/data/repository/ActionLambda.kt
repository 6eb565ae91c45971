/*
 * Packs several unrelated one-argument callbacks into one Function1: the constructors store two
 * untyped payloads, a flag and a kind, and invoke switches on the kind to cast the argument and
 * payloads to what that branch expects. The branches fill a JSON request, register lifecycle
 * observers and return disposers, insert text into a field, fire a stored callback, launch a
 * scroll coroutine, set graphics-layer transforms or open an invite match. Mismatched types fail
 * with ClassCastException when invoked, and any kind outside 0 to 7 takes the invite branch.
 */
package com.cyrovia.app.data.repository

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.FloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.CommitTextCommand
import androidx.compose.ui.text.input.FinishComposingTextCommand
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.LifecycleOwner
import animated.ScaleAnimatable
import app.ui.components.AnimationSuspendLambda
import app.chat.ui2.ChatActions
import app.chat.ui2.UiMessage
import disposables.MatchDisposable
import effects.DisposeCallback
import host.ObserverHost
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import observer.BackStackObserver
import org.json.JSONObject
import pager.PageScroller
import app.feed2.VideoPlayerLifecycleObserver
import progress.AnimatableFloat
import progress.MatchProgress
import progress.ProgressDefaults
import textfield.FieldState
import textinput.FieldController

class ActionLambda(
    val receiver: Any?,
    val extra: Any?,
    val flag: Boolean,
    val kind: Int
) : Lambda<Any?>(1), Function1<Any?, Any?> {

    /**
     * Secondary constructors only reorder parameters into the primary one.
     */
    constructor(receiver: Any?, flag: Boolean, extra: Any?, kind: Int) : this(receiver, extra, flag, kind)

    // The controller is accepted but not used.
    constructor(flag: Boolean, state: FieldState, controller: FieldController, value: TextFieldValue) : this(state, value, flag, 2)

    constructor(flag: Boolean, receiver: Any?, extra: Any?, kind: Int) : this(receiver, extra, flag, kind)

    override fun invoke(p1: Any?): Any? {
        val c = flag
        when (kind) {
            0 -> {
                // Writes into the caller's object in place; the chained put calls return that same
                // object.
                val json = p1 as JSONObject
                json
                    .put("match_id", receiver as String)
                    .put("student_id", extra as String)
                    .put("leave", c)
                return Unit
            }
            1 -> {
                val scope = p1 as DisposableEffectScope
                val arguments = receiver as ObserverHost
                val params = extra as List<*>
                val observer = BackStackObserver(c, params, arguments)
                arguments.lifecycle.addObserver(observer)
                // Returns a DisposeCallback holding the host and its newly added observer as the
                // effect's result.
                return DisposeCallback(5, arguments, observer)
            }
            2 -> {
                val value = p1 as AnnotatedString
                val field = receiver as FieldState
                // With flag false nothing changes and false is returned.
                if (!c) {
                    return false
                }
                val field2 = field.inputSession
                val outputTransform = field.onValueChange
                val outerTransform = if (field2 != null) {
                    // Finishing composition first makes the commit land on the selection; cursor
                    // position 1 places the cursor after the inserted text.
                    val outcome = field.processor.apply(
                        listOf(FinishComposingTextCommand(), CommitTextCommand(value, 1))
                    )
                    field2.updateState(null, outcome)
                    outputTransform.invoke(outcome)
                    Unit
                } else {
                    null
                }
                // Without a session the stored value, not the field's current one, is edited:
                // "hello" with selection 1..3 and inserted "XY" gives "hXYlo", with the cursor at
                // 2 + 1 = 3.
                if (outerTransform == null) {
                    val rawValue = extra as TextFieldValue
                    val originalText = rawValue.annotatedString.text
                    val start = rawValue.selection.start
                    val end = rawValue.selection.end
                    outputTransform.invoke(
                        TextFieldValue(
                            text = originalText.replaceRange(start, end, value).toString(),
                            selection = TextRange(value.text.length + start, value.text.length + start),
                        )
                    )
                }
                return true
            }
            3 -> {
                val urlState = extra as MutableState<*>
                val observerLifecycle = VideoPlayerLifecycleObserver(urlState, c)
                val target = receiver as LifecycleOwner
                target.lifecycle.addObserver(observerLifecycle)
                return MatchDisposable(target, observerLifecycle, urlState, 3)
            }
            4 -> {
                val packedValue = (p1 as Offset).packedValue
                // The stored callback runs only when flag is set and the receiver state is false.
                if (c && !(receiver as MutableState<Boolean>).value) {
                    (extra as MutableState<() -> Unit>).value.invoke()
                }
                return Unit
            }
            5 -> {
                // The number is truncated to Int and the coroutine is launched without waiting for
                // it.
                val uri = (p1 as Number).toInt()
                val scope = receiver as CoroutineScope
                scope.launch(
                    block = AnimationSuspendLambda(flag, extra as PageScroller, uri, null, 0)
                )
                return Unit
            }
            6 -> {
                val scope = p1 as GraphicsLayerScope
                val animatable = receiver as AnimatableFloat
                val visible = scope.density * ProgressDefaults.distance
                // Translation is the scaled distance times the track minus the layer height; with
                // flag set the track is 1, otherwise it is the unclamped fraction.
                val track = if (c) {
                    1.0f
                } else {
                    (animatable as MatchProgress).fraction()
                }
                scope.translationY = (visible * track) - scope.size.height
                // Only scaling clamps the fraction: the factor runs from 0.6 to about 1, so
                // fraction 0.5 gives 0.8, and with animatable value 0.9 the scale is 0.72.
                val normalizedFraction = MathUtils.clamp((animatable as MatchProgress).fraction(), 0.0f, 1.0f)
                val offsetFromStart = if (c) {
                    1.0f
                } else {
                    0.6f + (0.39999998f * normalizedFraction)
                }
                val startFraction = ((extra as ScaleAnimatable).value as Number).toFloat()
                val endFraction = offsetFromStart * startFraction
                scope.scaleX = endFraction
                scope.scaleY = endFraction
                // Hidden at fraction 0 or below unless flag is set.
                scope.alpha =
                    if (c || (animatable as MatchProgress).fraction() > 0.0f) {
                        startFraction
                    } else {
                        0.0f
                    }
                return Unit
            }
            7 -> {
                val scope = p1 as GraphicsLayerScope
                val animatable = receiver as State<*>
                // Unless flag is set, the layer is pushed down by the unfinished share of its
                // height, e.g. height 100 and value 0.25 give 75, and stays opaque; with flag set,
                // alpha follows the value.
                val displayOffset = if (c) {
                    0.0f
                } else {
                    val invertedFraction = 1.0f - (animatable.value as Number).toFloat()
                    scope.size.height * invertedFraction
                }
                scope.translationY = (extra as FloatState).floatValue + displayOffset
                scope.alpha =
                    if (c) {
                        (animatable.value as Number).toFloat()
                    } else {
                        1.0f
                    }
                return Unit
            }
            else -> {
                val composition = p1 as String
                val gateRequired = receiver as ChatActions
                val id = (extra as UiMessage).serverId
                // The message's server id is sent only when flag is false; otherwise, or when the
                // id is absent, null is passed.
                gateRequired.onOpenInviteMatch.invoke(
                    composition,
                    id?.takeUnless { c },
                )
                return Unit
            }
        }
    }
}
