/*
 * Wraps a latitude and longitude pair as a no-argument composable that shows MapViewContent at
 * that point with the given modifier.
 */
package app.feature.match

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class LocationPickerContent(
    private val latitude: Double,
    private val longitude: Double,
    private val modifier: Modifier
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        MapViewContent(latitude, longitude, modifier)
    }
}
