/*
 * Holds match-list search criteria as read-only values; only onlyOpen, page and limit have
 * non-null defaults.
 */
package com.cyrovia.app.model

/**
 * MatchListFilter() alone gives page 1, limit 20 and onlyOpen true; copy() changes single fields.
 */
data class MatchListFilter(
    val cityCode: String? = null,
    val district: String? = null,
    val type: String? = null,
    val startDateFrom: String? = null,
    val startDateTo: String? = null,
    val skillLevelMin: Double? = null,
    val skillLevelMax: Double? = null,
    val onlyOpen: Boolean = true,
    val page: Int = 1,
    val limit: Int = 20,
    val circleId: String? = null,
    val bookingMode: String? = null,
    val tags: List<String>? = null,
    val femaleOnly: Boolean? = null,
    val theme: String? = null
)
