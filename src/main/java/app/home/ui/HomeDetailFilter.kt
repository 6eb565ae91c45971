/*
 * Holds the four criteria of the home detail filter; a null field means that criterion is
 * unrestricted.
 */
package app.home.ui

import app.feature.match.BookingMode

data class HomeDetailFilter(
    val date: String? = null,
    val type: MatchType? = null,
    val bookingMode: BookingMode? = null,
    val level: SkillLevel? = null,
)
