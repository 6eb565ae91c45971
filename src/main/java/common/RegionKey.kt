package common

import app.partner.AllRegions
import app.partner.City
import app.partner.District
import app.partner.PartnerEvent
import app.partner.Province

/**
 * The key of a partner-list region filter. Each kind has its own prefix, so equal codes of
 * different kinds never give the same key; a district is keyed by its city and its name.
 */
fun regionKey(region: PartnerEvent): String = when (region) {
    AllRegions -> "all"
    is Province -> "p:${region.code}"
    is City -> "c:${region.cityCode}"
    is District -> "d:${region.cityCode}:${region.district}"
    else -> region.toString()
}
