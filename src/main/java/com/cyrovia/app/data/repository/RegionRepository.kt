/*
 * Supplies the province, city and district tree, read from bundled assets when no cached list is
 * set. fetchRegions runs on the IO dispatcher and returns cachedRegions if non-null. Otherwise
 * loadFallbackRegions tries pca.json through parseRegionTree, then json.json through the
 * line-based parseRegionText, then an empty list. fetchRegions only reads cachedRegions and stores
 * nothing, so each uncached call reads the assets again.
 */
package com.cyrovia.app.data.repository

import android.content.Context
import com.cyrovia.app.data.model.CityRegion
import com.cyrovia.app.data.model.DistrictRegion
import com.cyrovia.app.data.model.ProvinceRegion
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RegionRepository(private val context: Context, internal val locationRepository: LocationRepository) : RegionDataSource, RepositoryMarkerTwo2 {
    /**
     * Volatile so a list assigned on another thread is seen by fetchRegions on the IO dispatcher;
     * while non-null it bypasses all asset reading.
     */
    @Volatile
    internal var cachedRegions: List<ProvinceRegion>? = null

    private fun GeocodeDetail.toProvinceList(): List<ProvinceRegion> {
        // Blank parts fall back in order: a blank province gets a placeholder name, and a blank
        // city reuses the province name. Id, name and fullname all hold the same text.
        val provinceName = province.ifBlank { "未知" }
        val cityName = city.ifBlank { provinceName }
        val district = district.ifBlank { "" }
        val districts = if (district.isNotBlank()) {
            listOf(DistrictRegion(id = district, name = district, fullname = district))
        } else {
            emptyList()
        }
        return listOf(
            ProvinceRegion(
                id = provinceName,
                name = provinceName,
                fullname = provinceName,
                cities = listOf(
                    CityRegion(
                        id = cityName,
                        name = cityName,
                        fullname = cityName,
                        districts = districts
                    )
                )
            )
        )
    }

    private fun readAsset(filename: String): String {
        return context.assets.open(filename).bufferedReader().use { it.readText() }
    }

    /**
     * A missing asset or malformed JSON becomes null, which tells loadFallbackRegions to try the
     * next source.
     */
    private fun loadPcaRegions(): List<ProvinceRegion>? {
        return runCatching { parseRegionTree(readAsset("pca.json")) }.getOrNull()
    }

    private fun loadFallbackRegions(): List<ProvinceRegion> {
        // Only null moves on to json.json; a pca.json whose root is neither an array nor an object
        // parses to an empty list and is returned as is.
        loadPcaRegions()?.let { return it }
        // Any read or parse failure here gives an empty list, so fetchRegions then reports success
        // with no provinces.
        return runCatching { parseRegionText(readAsset("json.json")) }.getOrDefault(emptyList())
    }

    // Block "00" lists the provinces; every other numbered block lists the cities of that province.
    private fun parseRegionText(text: String): List<ProvinceRegion> {
        // A repeated province code keeps the last name seen, while repeated blocks with the same
        // code add their cities to one list.
        val provinces = LinkedHashMap<String, String>()
        val citiesByProvince = LinkedHashMap<String, MutableList<Pair<String, String>>>()
        val provincePattern = Regex("^(\\d+):\\s*\\{")
        // Matches an entry line such as 12: 'Name', capturing the digits as the code and the text
        // up to the next single quote as the name.
        val entryPattern = Regex("^(\\d+):\\s*'([^']*)'")
        var currentProvince: String? = null

        text.lines().forEach { line ->
            val trimmed = line.trim()
            if (trimmed.isBlank()) return@forEach

            val provinceMatch = provincePattern.find(trimmed)
            if (provinceMatch != null) {
                // Block-opening lines are tested before the closing-brace check, so a one-line
                // block such as 12: {} opens block 12 and leaves it current until a later line
                // ends with a brace.
                currentProvince = provinceMatch.groupValues[1]
                if (currentProvince != "00") {
                    citiesByProvince.putIfAbsent(currentProvince!!, mutableListOf())
                }
                return@forEach
            }

            // A closing brace ends the current block
            if (trimmed.endsWith("}")) {
                // An entry written on the same line as the closing brace is never tested against
                // entryPattern, so it is not added.
                currentProvince = null
                return@forEach
            }

            val entryMatch = entryPattern.find(trimmed)
            if (entryMatch != null) {
                val code = entryMatch.groupValues[1]
                val name = entryMatch.groupValues[2]
                if (currentProvince == "00") {
                    provinces[code] = name
                } else if (currentProvince != null) {
                    citiesByProvince.getOrPut(currentProvince!!) { mutableListOf() }.add(code to name)
                }
            }
        }

        // Codes sort as strings, so "9" sorts after "10". Cities under a code not listed in block
        // "00" are dropped. Each fullname field holds the name.
        return provinces.entries.sortedBy { it.key }.map { (code, name) ->
            val cities = citiesByProvince[code].orEmpty().sortedBy { it.first }.map { (cityCode, cityName) ->
                CityRegion(
                    id = cityCode,
                    name = cityName,
                    fullname = cityName,
                    districts = emptyList()
                )
            }
            ProvinceRegion(
                id = code,
                name = name,
                fullname = name,
                cities = cities
            )
        }
    }

    /**
     * Asset reads block, hence the IO dispatcher; runCatching turns anything thrown into a failed
     * Result.
     */
    override suspend fun fetchRegions(): Result<List<ProvinceRegion>> {
        return withContext(Dispatchers.IO) {
            runCatching { cachedRegions ?: loadFallbackRegions() }
        }
    }

    /**
     * Accepts an array of objects carrying name, code and children nested province, city,
     * district, or an object mapping province names to objects of city names to arrays of district
     * names. Invalid JSON throws to loadPcaRegions; any other root gives an empty list.
     */
    private fun parseRegionTree(raw: String): List<ProvinceRegion> {
        val root = kotlinx.serialization.json.Json.decodeFromString<kotlinx.serialization.json.JsonElement>(raw)
        val result = mutableListOf<ProvinceRegion>()
        if (root is kotlinx.serialization.json.JsonArray) {
            root.forEach { provinceEl ->
                val province = provinceEl.asJsonObjectOrNull() ?: return@forEach
                val provinceName = province.getString("name")
                // An element that is not an object or has a blank name is skipped along with all
                // its children; missing children give an empty list.
                if (provinceName.isBlank()) return@forEach
                val cities = mutableListOf<CityRegion>()
                val cityArray = province["children"]?.asJsonArrayOrNull() ?: kotlinx.serialization.json.JsonArray(emptyList())
                cityArray.forEach { cityEl ->
                    val city = cityEl.asJsonObjectOrNull() ?: return@forEach
                    val cityName = city.getString("name")
                    if (cityName.isBlank()) return@forEach
                    val districts = mutableListOf<DistrictRegion>()
                    val districtArray = city["children"]?.asJsonArrayOrNull() ?: kotlinx.serialization.json.JsonArray(emptyList())
                    districtArray.forEach { districtEl ->
                        val district = districtEl.asJsonObjectOrNull() ?: return@forEach
                        val districtName = district.getString("name")
                        if (districtName.isBlank()) return@forEach
                        districts += DistrictRegion(
                            district.getString("code").ifBlank { districtName },
                            districtName,
                            districtName
                        )
                    }
                    cities += CityRegion(
                        city.getString("code").ifBlank { cityName },
                        cityName,
                        cityName,
                        districts
                    )
                }
                result += ProvinceRegion(
                    province.getString("code").ifBlank { provinceName },
                    provinceName,
                    provinceName,
                    cities
                )
            }
            return result
        }
        if (root is kotlinx.serialization.json.JsonObject) {
            // In the object shape the name is also the id; a province whose value is not an object
            // gets no cities, and a city whose value is not an array gets no districts.
            root.keys.toList().forEach { provinceName ->
                val cityMap = root[provinceName]?.asJsonObjectOrNull() ?: kotlinx.serialization.json.JsonObject(emptyMap())
                val cities = mutableListOf<CityRegion>()
                cityMap.keys.toList().forEach { cityName ->
                    val districtArray = cityMap[cityName]?.asJsonArrayOrNull() ?: kotlinx.serialization.json.JsonArray(emptyList())
                    val districts = mutableListOf<DistrictRegion>()
                    districtArray.forEach { districtEl ->
                        val districtName = districtEl.asStringOrNull().orEmpty()
                        if (districtName.isBlank()) return@forEach
                        districts += DistrictRegion(districtName, districtName, districtName)
                    }
                    cities += CityRegion(cityName, cityName, cityName, districts)
                }
                result += ProvinceRegion(provinceName, provinceName, provinceName, cities)
            }
            return result
        }
        return emptyList()
    }

    private fun kotlinx.serialization.json.JsonElement.asJsonObjectOrNull(): kotlinx.serialization.json.JsonObject? =
        this as? kotlinx.serialization.json.JsonObject

    private fun kotlinx.serialization.json.JsonElement.asJsonArrayOrNull(): kotlinx.serialization.json.JsonArray? =
        this as? kotlinx.serialization.json.JsonArray

    /**
     * Any non-null primitive yields its content, so a numeric code such as 12 reads as the text
     * 12; JsonNull, arrays, objects and a missing element give null.
     */
    private fun kotlinx.serialization.json.JsonElement?.asStringOrNull(): String? =
        when (this) {
            null -> null
            is kotlinx.serialization.json.JsonPrimitive -> when (val value = this) {
                is kotlinx.serialization.json.JsonNull -> null
                else -> value.content
            }
            else -> null
        }

    private fun kotlinx.serialization.json.JsonObject.getString(key: String): String =
        this[key].asStringOrNull().orEmpty()
}
