/*
 * Holds one venue's entered details: location, region, court numbers and optional fee amounts.
 */
package app.match.ui

data class VenueForm(
    val venueName: String,
    val latitude: Double,
    val longitude: Double,
    val region: String,
    val courtNumbers: ArrayList<Int>,
    val charged: Boolean,
    val fee: Double?,
    val courtFeeTotal: Double?,
)
