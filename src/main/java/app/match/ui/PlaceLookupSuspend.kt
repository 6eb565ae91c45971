/*
 * Runs one reverse place lookup for a coordinate as a suspend function object and writes the
 * result into whichever screen `kind` picks. `receiver` and `query` are untyped, and each branch
 * casts them to the types it expects. A mismatched pair throws ClassCastException when the object
 * is invoked. Branch 0 sets a string state. The other two branches merge place fields into a view
 * model's form state, each with its own rules for missing values.
 */
package app.match.ui

import androidx.compose.runtime.MutableState
import com.cyrovia.app.feature.coach.CoachSeriesEditViewModel
import com.cyrovia.app.feature.coach.CoachSessionViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/**
 * Looks up the place at [latitude]/[longitude] and stores the result on the screen that asked for it.
 * [kind] selects the screen: 0 the match venue sheet, 1 the coach series editor, otherwise the coach session editor.
 */
internal class PlaceLookupSuspend(
    private val kind: Int,
    private val latitude: Double,
    private val longitude: Double,
    private val receiver: Any,
    private val query: Any,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Any `kind` other than 0 or 1 takes the coach session branch.
        when (kind) {
            0 -> {
                val viewModel = receiver as AppwriteServices
                val resolved = viewModel.reverseGeocode(latitude, longitude)
                // The cast is unchecked. A null lookup result leaves the current text untouched.
                if (resolved != null) (query as MutableState<String>).value = resolved
            }
            1 -> {
                val viewModel = receiver as CoachSeriesEditViewModel
                val place = viewModel.places.resolveLocationSelection(latitude, longitude, query as String)
                // update retries the lambda until its compare-and-set succeeds, so the coordinate
                // check below runs against the latest state.
                viewModel._uiState.update { current ->
                    // Ignore the result if the picked coordinate changed while the lookup was running
                    if (current.form.latitude != latitude || current.form.longitude != longitude) current
                    else current.copy(
                        form = current.form.copy(
                            venueName = current.form.venueName.ifBlank { place.venueName ?: "" },
                            district = place.district,
                            city = place.city,
                            cityCode = place.cityCode,
                            locationRegion = place.locationRegion,
                        ),
                        address = place.locationRegion,
                    )
                }
            }
            else -> {
                val viewModel = receiver as CoachSessionViewModel
                val place = viewModel.places.resolveLocationSelection(latitude, longitude, query as String)
                // Unlike the series branch, this one writes the coordinates too and does not check
                // for a newer pick. A null place field keeps the form's existing value, and a
                // non-null venue name replaces the current one.
                viewModel.editUpdate {
                    copy(
                        latitude = latitude,
                        longitude = longitude,
                        venueName = place.venueName ?: venueName,
                        district = place.district ?: district,
                        locationRegion = place.locationRegion ?: locationRegion,
                    )
                }
            }
        }
    }
}
