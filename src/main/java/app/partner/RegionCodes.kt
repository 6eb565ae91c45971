/*
 * Normalises region codes and names for partner settings. resolveCityCode turns a city code into a
 * region string by a lookup against the region list with fallbacks, and the strip functions trim
 * administrative suffixes from names.
 */
package app.partner

import com.cyrovia.app.data.model.LocationSelection
import com.cyrovia.app.data.model.ProvinceRegion
import com.cyrovia.app.data.repository.AppLogger

internal object RegionCodes {
    val MunicipalityCodes = setOf("11", "12", "31", "50")
    val RegionSuffixes = listOf("特别行政区", "维吾尔自治区", "壮族自治区", "回族自治区", "自治区", "省", "市")

    fun resolveCityCode(cityCode: String, provinceHint: String?, regions: List<ProvinceRegion>): String {
        // Falls back to the trimmed non-blank province hint, then to the raw code itself.
        val regionCode = AppLogger.findMatchingRegion(LocationSelection(provinceHint.orEmpty(), cityCode), regions)
            ?: provinceHint?.trim()?.takeIf { it.isNotEmpty() }
            ?: cityCode
        return stripCitySuffix(regionCode)
    }

    fun normalizeRegionCode(cityCode: String): String {
        // Keeps the first two characters, left-padded: " 1101 " gives "110000", "5" gives "050000".
        return cityCode.trim().take(2).padStart(2, '0') + "0000"
    }

    /** The name of the city with this code in [regions], or [fallbackLabel] when none has it. */
    fun cityLabel(cityCode: String, fallbackLabel: String, regions: List<ProvinceRegion>): String =
        regions.flatMap { it.cities }.firstOrNull { it.id.trim() == cityCode.trim() }?.name ?: fallbackLabel

    fun stripCitySuffix(value: String?): String {
        val name = value?.trim().orEmpty()
        // Names shorter than three characters keep their 市, so a two-character name is left whole.
        return if (name.endsWith('市') && name.length >= 3) name.dropLast(1) else name
    }

    fun stripRegionSuffix(value: String?): String {
        var name = value?.trim().orEmpty()
        for (suffix in RegionSuffixes) {
            // Longer suffixes are listed first so they win over their own endings. Only one suffix
            // is removed, and a name equal to a suffix is kept.
            if (name.length > suffix.length && name.endsWith(suffix)) {
                name = name.dropLast(suffix.length)
                break
            }
        }
        return name
    }
}
