package app.chat.ui

import app.partner.AllRegions
import app.partner.City
import app.partner.District
import app.partner.PartnerEvent
import app.partner.Province

/** Labels of the partner page's region filter. */
object RegionUi {
    /** The district name of a district filter; any other filter has none. */
    fun districtOf(region: PartnerEvent): String? = (region as? District)?.district?.trim()?.takeIf { it.isNotEmpty() }

    /** The region chip's text: nationwide, the province code, the city or the district. */
    fun label(region: PartnerEvent): String = when (region) {
        AllRegions -> "\u5168\u56fd"
        is Province -> region.code
        is City -> region.cityName
        is District -> region.district.trim()
        else -> ""
    }
}
