/*
 * Stores four map edge values as Doubles, with no ordering or range checks.
 */
package com.cyrovia.app.model

data class MatchMapBounds(
    val north: Double,
    val south: Double,
    val east: Double,
    val west: Double
)
