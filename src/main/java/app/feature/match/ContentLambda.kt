package app.feature.match

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Calls a venue composable again with the captured arguments.
 *
 * mode 0: [VenuePickerScreen]
 * mode 1: [MapWithMarkers]
 */
class ContentLambda(
    private val mode: Int,
    private val latitude: Double,
    private val longitude: Double,
    // mode 0: Function0, Function3
    // mode 1: venue list, Function2
    private val arg1: Any?,
    private val arg2: Any?,
    // mode 0: Function4, Function1
    // mode 1: Function1, Modifier
    private val arg3: Any?,
    private val arg4: Any?,
) {
    /**
     * Only the outer type is checked at run time: function arity, List or Modifier. Generic
     * parameter types are erased, so a mismatch there fails later, inside the callee.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        // Any mode other than 0 is handled as mode 1.
        when (mode) {
            0 -> {
                // Mode 0 casts the four arguments in the same order as PreviewLambda mode 0.
                VenuePickerScreen(
                    latitude,
                    longitude,
                    arg1 as () -> Unit,
                    arg2 as (Any?, Any?, Any?) -> Unit,
                    arg3 as (Any?, Any?, Any?, Any?) -> Unit,
                    arg4 as (Any?) -> Unit,
                )
            }
            else -> {
                MapWithMarkers(
                    latitude,
                    longitude,
                    // the element type is not known here
                    arg1 as List<Nothing>,
                    arg2 as (Any?, Any?) -> Unit,
                    arg3 as (Any?) -> Unit,
                    arg4 as Modifier,
                )
            }
        }
    }
}
