/*
 * Finds the device's position and turns coordinates into an address with province, city and
 * district. resolveRegion runs locate on the IO dispatcher, which tries the fused provider's last
 * known fix, then live fused updates, then the platform LocationManager, each bridged from
 * callbacks into a suspending call. captureGpsLocation bounds that chain with a timeout and adds
 * reverse-geocoded region names. The companion holds the shared callback looper, the 80 m accuracy
 * rule and the parsing of a geocode JSON payload.
 */
package com.cyrovia.app.data.repository

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import com.huawei.hms.location.LocationCallback
import com.huawei.hms.location.LocationRequest
import com.huawei.hms.location.LocationResult
import com.huawei.hms.location.LocationServices
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject

class DeviceLocationSource(internal val context: Context) : LocationRepository {

    /**
     * Any exception from the chain, including the platform providers failing, comes back as a
     * failed Result rather than being thrown.
     */
    override suspend fun resolveRegion(): Result<Location?> = withContext(Dispatchers.IO) {
        runCatching { locate() }
    }

    override suspend fun resolveAddress(lat: Double, lng: Double): Result<String> {
        return reverseGeocode(lat, lng).map { it.formattedAddress }
    }

    override suspend fun captureGpsLocation(timeoutMs: Long): Result<GpsFix> = runCatching {
        // Timing out and a null location both end in the same error; the timeout covers only
        // locating, not the geocoding after it.
        val location = withTimeoutOrNull(timeoutMs) { resolveRegion().getOrThrow() } ?: error("定位失败")
        val place = reverseGeocode(location.latitude, location.longitude).getOrThrow()
        GpsFix(location.latitude, location.longitude, place.province, place.city, place.district)
    }

    override suspend fun reverseGeocode(lat: Double, lng: Double): Result<GeocodeDetail> {
        return withContext(Dispatchers.IO) {
            ReverseGeocodeLoader(this@DeviceLocationSource, lat, lng).load()
        }
    }

    // Uses the last known fix when it is accurate enough, otherwise waits for fresh updates.
    private suspend fun locate(): Location? {
        // Cancellation is rethrown so a caller's timeout still stops the chain; any other failure
        // just moves on to live updates.
        val last = try { awaitLastLocation() } catch (e: CancellationException) { throw e } catch (e: Exception) { null }
        // An inaccurate cached fix is dropped, not kept as a fallback.
        if (last != null && isAccurate(last)) return last
        val fused = try {
            awaitLocationUpdates()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
        return fused ?: awaitSystemLocation()
    }

    internal suspend fun awaitLastLocation(): Location? = suspendCancellableCoroutine { cont ->
        LocationServices.getFusedLocationProviderClient(context)
            .lastLocation
            .addOnSuccessListener { if (cont.isActive) cont.resume(it) }
            .addOnFailureListener { if (cont.isActive) cont.resumeWithException(it) }
    }

    internal suspend fun awaitLocationUpdates(): Location? = suspendCancellableCoroutine { cont ->
        val client = LocationServices.getFusedLocationProviderClient(context)
        val request = LocationRequest().apply {
            setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            setInterval(800)
            setFastestInterval(400)
        }
        // resumed stops a second resume, since the callback, the failure listener and cancellation
        // can each try to finish the call.
        var resumed = false
        var updates = 0
        var best: Location? = null
        val callback = object : LocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                val sample = result.lastLocation ?: return
                updates++
                val current = best
                // A smaller accuracy value is a tighter radius, so best keeps the tightest sample
                // seen.
                if (current == null || sample.accuracy < current.accuracy) {
                    best = sample
                }
                // Samples of 150, 120 and 95 m finish on the third with the 95 m fix; a first
                // sample of 60 m finishes at once.
                if (isAccurate(sample) || updates >= 3) {
                    if (!resumed) {
                        resumed = true
                        cont.resume(best ?: sample)
                        client.removeLocationUpdates(this)
                    }
                }
            }
        }
        client.requestLocationUpdates(request, callback, looperProvider)
            .addOnFailureListener {
                if (!resumed) {
                    resumed = true
                    cont.resumeWithException(it)
                }
            }
        cont.invokeOnCancellation {
            resumed = true
            client.removeLocationUpdates(callback)
        }
    }

    internal suspend fun awaitSystemLocation(): Location? = suspendCancellableCoroutine { cont ->
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val networkEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        val gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        // With neither provider on, the call fails at once without registering a listener.
        if (!networkEnabled && !gpsEnabled) {
            cont.cancel(Exception("Location services disabled"))
            return@suspendCancellableCoroutine
        }
        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                // The first fix from either provider wins; removeUpdates detaches the listener
                // from both.
                if (!cont.isCompleted) {
                    manager.removeUpdates(this)
                    cont.resume(location)
                }
            }

            override fun onProviderDisabled(provider: String) {}
            override fun onProviderEnabled(provider: String) {}

            @Deprecated("Deprecated in Android")
            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
        }
        try {
            if (networkEnabled) {
                manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0f, listener, looperProvider)
            }
            if (gpsEnabled) {
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0f, listener, looperProvider)
            }
        } catch (error: Exception) {
            cont.cancel(error)
        }
        cont.invokeOnCancellation { manager.removeUpdates(listener) }
    }

    companion object {
        /**
         * Shared by all instances through the companion and created on first use; fused and
         * platform callbacks are delivered on it.
         */
        private val looperProvider by lazy(LocationLooperProvider)

        private fun isAccurate(location: Location): Boolean {
            // Accuracy is a radius in metres, so a fix within 80 m counts as good enough.
            return location.hasAccuracy() && location.accuracy <= 80f
        }

        internal fun parseAddress(payload: JSONObject): GeocodeDetail {
            val formatted = payload.optString("formatAddress", "")
            // Tries address, then addressDetail, then an empty object, so missing data leaves
            // every structured field blank.
            val detail = payload.optJSONObject("address") ?: payload.optJSONObject("addressDetail") ?: JSONObject()
            // Each field takes its first key, then the alternate, and stays blank for the text
            // fallback if both are missing.
            val province = detail.optString("adminArea").ifBlank { detail.optString("province") }
            val city = detail.optString("locality").ifBlank { detail.optString("city") }
            val district = detail.optString("subLocality").ifBlank { detail.optString("district") }
            // For 广东省深圳市南山区 the fallback gives province 广东省, city 深圳市 and district 南山区, each split
            // off the remaining text in turn.
            val fallback = formatted.trim().let { text ->
                if (text.isBlank()) {
                    GeocodeDetail("", "", "", "")
                } else {
                    val prov = Regex("(.+?(省|自治区|特别行政区))").find(text)?.value.orEmpty()
                    val left = text.replaceFirst(prov, "")
                    val cty = Regex("(.+?(市|地区|盟|自治州))").find(left)?.value.orEmpty()
                    val left2 = left.replaceFirst(cty, "")
                    val dist = Regex("(.+?(区|县|旗))").find(left2)?.value.orEmpty()
                    GeocodeDetail(prov, if (cty.isBlank() && prov.endsWith("市")) prov else cty, dist, text)
                }
            }
            // Structured values win field by field; only province and city lose their suffixes, so
            // district keeps its 区 or 县.
            return GeocodeDetail(
                province = stripRegionSuffix(province.ifBlank { fallback.province }),
                city = stripRegionSuffix(city.ifBlank { fallback.city }),
                district = district.ifBlank { fallback.district },
                formattedAddress = formatted.ifBlank { fallback.formattedAddress }
            )
        }

        internal fun stripRegionSuffix(value: String): String {
            var current = value.trim()
            if (current.isEmpty()) return ""
            // Compound suffixes come before the shorter ones they end with, so 新疆维吾尔自治区 becomes
            // 新疆, and only one suffix is removed.
            for (suffix in listOf("特别行政区", "维吾尔自治区", "壮族自治区", "回族自治区", "自治区", "自治州", "地区", "盟", "省", "市")) {
                // A value that is only a suffix, such as 市, is kept whole.
                if (current.length > suffix.length && current.endsWith(suffix)) {
                    current = current.dropLast(suffix.length)
                    break
                }
            }
            return current
        }
    }
}
