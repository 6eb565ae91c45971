/*
 * Shifts a WGS-84 coordinate by an offset built from polynomial and sine terms of its distance
 * from 35°N, 105°E. It then turns that offset into degrees on the ellipsoid that AXIS and
 * ECCENTRICITY_SQ describe; a point outside a fixed latitude/longitude box gets no shift.
 */
package geo

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

private const val AXIS = 6378245.0
private const val ECCENTRICITY_SQ = 0.00669342162296594323

/**
 * Converts a WGS-84 point (what GPS gives) into GCJ-02 (what maps in mainland China use). Points
 * outside China are returned unchanged.
 */
fun wgs84ToGcj02(latitude: Double, longitude: Double): Pair<Double, Double> {
    if (longitude < 72.004 || longitude > 137.8347 || latitude < 0.8293 || latitude > 55.8271) {
        return latitude to longitude
    }
    // For example, at 35.0, 105.0 x and y are 0 and every sine is 0, so dLat is -100 and dLng 300
    // before scaling.
    val x = longitude - 105.0
    val y = latitude - 35.0
    var dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * sqrt(abs(x))
    dLat += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0
    dLat += (20.0 * sin(y * PI) + 40.0 * sin(y / 3.0 * PI)) * 2.0 / 3.0
    dLat += (160.0 * sin(y / 12.0 * PI) + 320.0 * sin(y * PI / 30.0)) * 2.0 / 3.0
    var dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * sqrt(abs(x))
    dLng += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0
    dLng += (20.0 * sin(x * PI) + 40.0 * sin(x / 3.0 * PI)) * 2.0 / 3.0
    dLng += (150.0 * sin(x / 12.0 * PI) + 300.0 * sin(x / 30.0 * PI)) * 2.0 / 3.0
    val radLat = latitude / 180.0 * PI
    var magic = sin(radLat)
    magic = 1 - ECCENTRICITY_SQ * magic * magic
    val sqrtMagic = sqrt(magic)
    // Each offset is divided by a radius times PI/180, turning it into degrees: the meridian
    // radius for latitude, and the parallel radius (scaled by cos of the latitude) for longitude.
    dLat = (dLat * 180.0) / ((AXIS * (1 - ECCENTRICITY_SQ)) / (magic * sqrtMagic) * PI)
    dLng = (dLng * 180.0) / (AXIS / sqrtMagic * cos(radLat) * PI)
    return (latitude + dLat) to (longitude + dLng)
}
