/*
 * Lets one three-argument function object stand for five calls, picked by variant: an address
 * lookup that can suspend, a builder call set up from a view's density, and three map-confirm
 * callbacks on coach and match-creation view models. Arguments arrive untyped and are cast inside
 * each branch, so a wrong type fails only when invoked.
 */
package app.match.ui

import android.view.View
import com.cyrovia.app.feature.coach.CoachSeriesEditViewModel
import com.cyrovia.app.feature.coach.CoachSessionViewModel
import com.cyrovia.app.feature.match.CreateMatchViewModel
import com.cyrovia.app.ui.detail.MatchDetailViewModel
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

// Bound member references on a receiver, chosen by variant.
class ViewModelFunctionAdapter(
    private val variant: Int,
    private val receiver: Any,
) : (Any?, Any?, Any?) -> Any? {

    override fun invoke(first: Any?, second: Any?, third: Any?): Any? =
        when (variant) {
            // Variant 0 treats the third argument as the caller's continuation. The result is
            // either the address value or the suspension marker when `resolveAddress` suspends, in
            // which case the continuation is resumed later.
            0 -> {
                // Any `Number` is accepted and widened; an `Int` 40 becomes 40.0.
                val latitude = (first as Number).toDouble()
                val longitude = (second as Number).toDouble()
                val continuation = third as Continuation<Any?>
                val viewModel = receiver as MatchDetailViewModel
                // Runs the suspending call on the caller's continuation.
                val resolve: suspend () -> Any? = { viewModel.resolveAddress(latitude, longitude) }
                resolve.startCoroutineUninterceptedOrReturn(continuation)
            }

            // Variant 1 requires a null first argument; anything else throws `ClassCastException`
            // before the other casts run.
            1 -> {
                if (first != null) throw ClassCastException()
                val size = (second as p1.f_2).a
                val draw = third as (Any?) -> Unit
                val view: View = receiver as j2.t_2
                // Density and font scale are read from the view's resources.
                val resources = view.context.resources
                val density = resources.displayMetrics.density
                val fontScale = resources.configuration.fontScale
                // The density and font scale pair is built first because the builder below takes
                // it together with `size` and `draw`.
                val densityHolder = d3.c_2(density, fontScale)
                val builder = m1.a_2(densityHolder, size, draw)
                // The receiver is cast again here, with null as the middle argument.
                j2.g0_2.a.a(receiver as j2.t_2, null, builder)
            }

            // Variant 2, variant 3 and any other value share one shape: two numbers widened to
            // `Double` plus a `String`. They differ only in receiver type and method.
            2 -> (receiver as CoachSeriesEditViewModel).onMapConfirmed(
                (first as Number).toDouble(),
                (second as Number).toDouble(),
                third as String,
            )

            3 -> (receiver as CoachSessionViewModel).onUpdateMapConfirmed(
                (first as Number).toDouble(),
                (second as Number).toDouble(),
                third as String,
            )

            else -> (receiver as CreateMatchViewModel).onMapConfirmed(
                (first as Number).toDouble(),
                (second as Number).toDouble(),
                third as String,
            )
        }
}
