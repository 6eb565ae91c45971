/*
 * Captures every argument of a location picker so it can later be invoked as a Composer function
 * with the stored values.
 */
package app.location

import androidx.compose.runtime.Composer
import com.cyrovia.app.data.model.LocationSelection
import picker.LocationPicker

class LocationSheetContent(
    val provinces: List<*>,
    val selection: LocationSelection?,
    val onDismiss: Function0<*>,
    val onConfirm: Function1<*, *>,
    val defaultSelection: LocationSelection?,
    val showDistricts: Boolean,
    val allowUnlimited: Boolean,
    val title: String?,
    val onBack: Function0<*>,
    val onClear: Function0<*>,
    changed: Int,
    val defaults: Int
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        // Arguments go in constructor order, followed by the composer, x0.d_2.a0(9) and the stored
        // defaults.
        LocationPicker(
            provinces,
            selection,
            onDismiss,
            onConfirm,
            defaultSelection,
            showDistricts,
            allowUnlimited,
            title,
            onBack,
            onClear,
            composer,
            x0.d_2.a0(9),
            defaults
        )
    }
}
