package app.chat.ui

import app.partner.AllRegions
import app.partner.City
import app.partner.District
import app.partner.PartnerEvent
import app.partner.Province

/** Labels of the partner list's region filter. */
object RegionUi {
    /** The filter's own name: none for all regions, so that the caller shows its nationwide label. */
    fun label(region: PartnerEvent): String = when (region) {
        AllRegions -> ""
        is Province -> region.code
        is City -> region.cityName
        is District -> region.district.trim()
        else -> ""
    }
}
