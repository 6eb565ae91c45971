/*
 * Holds one profile counter as a display label, an integer value and a key.
 */
package app.profile.ui

data class ProfileStat(
    val label: String,
    val value: Int,
    val key: String
)
