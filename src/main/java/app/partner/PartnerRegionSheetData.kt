/*
 * Groups a count, the viewer's city and provinces for a region sheet.
 */
package app.partner

data class PartnerRegionSheetData(
    val nationalPublic: Int,
    val myCity: PartnerRegionCity?,
    val provinces: List<PartnerRegionProvince>,
)
