/*
 * Holds a chosen province, city and district and turns them into space-joined labels or a single
 * query value. Each label builder adds parts to a new list through
 * LocationModelsKt.appendLocationPart and then joins them with single spaces.
 */
package com.cyrovia.app.data.model

data class LocationSelection(val province: String = "", val city: String = "", val district: String = "", val venue: String = "") {
    fun display(): String = ArrayList<String>().apply {
        LocationModelsKt.appendLocationPart(this, province)
        LocationModelsKt.appendLocationPart(this, city)
        LocationModelsKt.appendLocationPart(this, district)
    }.joinToString(" ")

    // Falls back to the province when no city is set
    fun displayCityOnly(): String = ArrayList<String>().apply {
        if (city.isNotBlank()) LocationModelsKt.appendLocationPart(this, city) else LocationModelsKt.appendLocationPart(this, province)
    }.joinToString(" ").ifBlank { "请选择" }

    /**
     * Picks the narrowest filled level: city wins over province, and district is never checked.
     * Null means neither is set.
     */
    fun queryValue(): String? = when {
        city.isNotBlank() -> city
        province.isNotBlank() -> province
        else -> null
    }

    fun displayProvinceCity(): String {
        return ArrayList<String>().apply {
            LocationModelsKt.appendLocationPart(this, province)
            LocationModelsKt.appendLocationPart(this, city)
        }.joinToString(" ")
    }

    /**
     * Uses the same parts as display(), but a blank result becomes the placeholder instead of an
     * empty string.
     */
    fun displayFull(): String {
        return buildList {
            LocationModelsKt.appendLocationPart(this, province)
            LocationModelsKt.appendLocationPart(this, city)
            LocationModelsKt.appendLocationPart(this, district)
        }.joinToString(" ").ifBlank { "请选择" }
    }

    fun isEmpty(): Boolean = province.isBlank() && city.isBlank() && district.isBlank()
}
