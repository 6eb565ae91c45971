package app.feature.match

import androidx.compose.runtime.Composable
import app.ui.common.ScreenSetup

/**
 * Shows a venue composable with the captured arguments.
 *
 * mode 0: [ScreenSetup] followed by [VenuePickerScreen]
 * mode 1: [VenueSearchDialog]
 *
 * Both modes take a Function0, Function3, Function4 and Function1 after the coordinates.
 */
class PreviewLambda(
    private val mode: Int,
    private val latitude: Double,
    private val longitude: Double,
    private val arg1: Any?,
    private val arg2: Any?,
    private val arg3: Any?,
    private val arg4: Any?,
) {
    /**
     * Both branches cast the four arguments identically, so one set of captured values suits
     * either mode. Only function arity is checked at run time.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        // Any mode other than 0 shows the search dialog.
        when (mode) {
            0 -> {
                // ScreenSetup runs only in mode 0, and always before VenuePickerScreen in the same
                // composition.
                ScreenSetup()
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
                VenueSearchDialog(
                    latitude,
                    longitude,
                    arg1 as () -> Unit,
                    arg2 as (Any?, Any?, Any?) -> Unit,
                    arg3 as (Any?, Any?, Any?, Any?) -> Unit,
                    arg4 as (Any?) -> Unit,
                )
            }
        }
    }
}
