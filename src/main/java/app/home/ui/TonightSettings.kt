/*
 * Groups a tonight slot, radius in km, notify flag and optional coordinate pair.
 */
package app.home.ui

data class TonightSettings(
    val slot: PlaySlot,
    val radiusKm: Int,
    val notify: Boolean,
    val location: Pair<Double, Double>?,
)
