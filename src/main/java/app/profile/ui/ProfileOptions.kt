/*
 * Holds gender and handedness choices as (value, label) pairs, builds picker lists with each pair
 * reversed, looks labels up by value and snaps ratings to half steps.
 */
package app.profile.ui

import kotlin.math.roundToInt

object ProfileOptions {
    val GENDER_OPTIONS = listOf(
        Pair("male", "男"),
        Pair("female", "女")
    )

    val HAND_OPTIONS = listOf(
        Pair("right", "右手"),
        Pair("left", "左手")
    )

    val RATING_STEPS = (0..12).map { 1.0 + (0.5 * it) }

    /** The pickers' options as (label, value). */
    val genders = GENDER_OPTIONS.map { (value, label) -> label to value }

    val hands = HAND_OPTIONS.map { (value, label) -> label to value }

    fun genderLabel(value: String?): String? = GENDER_OPTIONS.find { it.first == value }?.second

    fun handLabel(value: String?): String? = HAND_OPTIONS.find { it.first == value }?.second

    /**
     * Zero or less gives null, and values above 7.0 are divided by ten. The result then rounds to
     * the nearest half, so 45.0 gives 4.5 and 3.3 gives 3.5.
     */
    fun normalizeRating(value: Double): Double? {
        val rating = when {
            value <= 0.0 -> null
            value > 7.0 -> value / 10.0
            else -> value
        } ?: return null

        return (rating * 2).roundToInt() / 2.0
    }
}
