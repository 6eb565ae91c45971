/*
 * Produces a post location, meaning display text plus a matching region code, for the current
 * user. It prefers the location saved on the account and falls back to device positioning with
 * reverse geocoding. Both sources go through matchRegions, which fetches the region list and
 * matches it with AppLogger.findMatchingRegion. resolveLocationSelection and getDisplayLocation
 * write their result into cachedResult. fetchCurrentLocationSelection never reads or writes that
 * cache.
 */
package com.cyrovia.app.data.repository

import com.cyrovia.app.data.model.LocationSelection

/** 用户个人资料中的位置解析 */
class UserLocationResolver(
    private val accountRepository: AccountRepository,
    private val locationRepository: LocationRepository,
    private val regionRepository: RegionRepository
) {

    /**
     * resolveLocationSelection returns this as a hit only when its cityCode is non-blank;
     * otherwise it only lends its locationText.
     */
    private var cachedResult: PostLocation? = null

    /**
     * 拉取当前手机定位（不读取 accounts 资料）。
     */
    suspend fun fetchCurrentLocationSelection(): PostLocation? {
        // A failure in either positioning or geocoding yields null, not an error.
        val location = locationRepository.resolveRegion().getOrNull() ?: return null
        val geo = locationRepository.reverseGeocode(location.latitude, location.longitude).getOrNull() ?: return null

        val province = geo.province
        // 城市为空时，直辖市以省级名称代替，否则留空
        val city = geo.city.ifBlank {
            // Province "北京市" with a blank city gives city "北京市"; "广东省" gives "".
            province.takeIf { it.endsWith("市") } ?: ""
        }

        val selection = LocationSelection(
            province = province,
            city = city,
            district = geo.district
        )
        // If the selection text is null or blank, use the geocoded address; if that is blank too,
        // the text is null.
        val locationText = selection.display()?.ifBlank { null }
            ?: geo.formattedAddress.ifBlank { null }
        return PostLocation(
            locationText = locationText,
            cityCode = matchRegions(selection)
        )
    }

    suspend fun resolveLocationSelection(): PostLocation {
        val cached = cachedResult
        if (cached != null && !cached.cityCode.isNullOrBlank()) return cached

        val location = getUserLocation()
        if (location != null) {
            val cityCode = matchRegions(location)
            if (!cityCode.isNullOrBlank()) {
                // Keep the earlier text when the saved selection renders nothing.
                val locationText = location.display()?.ifBlank { null } ?: cachedResult?.locationText
                val result = PostLocation(locationText = locationText, cityCode = cityCode)
                cachedResult = result
                return result
            }
        }

        // Reached when there is no saved location or it matches no region; a null geo result
        // stores a null cityCode.
        val geo = fetchCurrentLocationSelection()
        val result = PostLocation(
            locationText = geo?.locationText ?: cachedResult?.locationText,
            cityCode = geo?.cityCode
        )
        cachedResult = result
        return result
    }

    /** 优先 accounts 已保存位置，无则即时定位。 */
    suspend fun getDisplayLocation(): PostLocation {
        val location = getUserLocation()
        if (location != null) {
            val result = PostLocation(
                locationText = location.display()?.ifBlank { null },
                cityCode = matchRegions(location)
            )
            cachedResult = result
            return result
        }
        // Unlike resolveLocationSelection, this caches even a result with no text and no code.
        val fetched = fetchCurrentLocationSelection() ?: PostLocation(locationText = null, cityCode = null)
        cachedResult = fetched
        return fetched
    }

    /** 从 accounts 读取已保存的位置：先读当前用户状态，无则重新拉取。 */
    private suspend fun getUserLocation(): LocationSelection? {
        // An empty saved location counts as absent, which triggers a fresh account fetch.
        accountRepository.currentUser.value?.location?.takeIf { !it.isEmpty() }?.let { return it }
        return accountRepository.fetchCurrentUser().getOrNull()?.location?.takeIf { !it.isEmpty() }
    }

    private suspend fun matchRegions(selection: LocationSelection): String? {
        // If the region list can't be fetched, the code is null.
        val regions = regionRepository.fetchRegions().getOrNull() ?: return null
        return AppLogger.findMatchingRegion(selection, regions)
    }
}
