/*
 * Holds a match id and its status after cancelling; status may be null.
 */
package com.cyrovia.app.model

data class MatchCancelResult(
    val matchId: String,
    val status: String?
)
