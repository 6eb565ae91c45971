/*
 * Carries a match's venue after an update, where only the confirmation time may be null.
 */
package com.cyrovia.app.model

data class MatchVenueUpdateResult(
    val matchId: String,
    val venueName: String,
    val venueStatus: String,
    val venueConfirmedAt: String?
)
