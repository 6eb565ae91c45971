package tokens

import app.theme.ElevationTokens

/** The elevation levels by the role of the surface that casts them. */
object Elevations {
    val low = ElevationTokens.level1
    val card = ElevationTokens.level2
    val high = ElevationTokens.level3
    /** Casts upwards, for the bar along the bottom edge. */
    val tabBar = ElevationTokens.level4
    /** The ball-coloured glow under the floating plus button. */
    val fab = ElevationTokens.level5
}
