/*
 * Builds a LocationSelection from the current province, city and district indexes and passes it to
 * onSelected.
 */
package app.location

import androidx.compose.runtime.MutableIntState
import com.cyrovia.app.data.model.DistrictRegion
import com.cyrovia.app.data.model.LocationSelection
import com.cyrovia.app.data.model.ProvinceRegion

class RegionSelectionCallback(
    val provinces: List<ProvinceRegion>,
    val cityIndex: Int,
    val districts: ArrayList<DistrictRegion>,
    val districtIndex: Int,
    val onSelected: (LocationSelection) -> Unit,
    val provinceIndex: MutableIntState
) : () -> Unit {

    override fun invoke() {
        // An out-of-range index gives null; for example, provinceIndex 5 with three provinces
        // leaves both province and city empty.
        val province = provinces.getOrNull(provinceIndex.intValue)
        val cities = province?.cities
        val city = if (cities != null) cities.getOrNull(cityIndex) else null
        val district = districts.getOrNull(districtIndex)
        // Each part prefers a non-blank name, then fullname, then an empty string.
        onSelected(
            LocationSelection(
                province?.name?.takeIf { !it.isBlank() } ?: (province?.fullname ?: ""),
                city?.name?.takeIf { !it.isBlank() } ?: (city?.fullname ?: ""),
                district?.name?.takeIf { !it.isBlank() } ?: (district?.fullname ?: "")
            )
        )
    }
}
