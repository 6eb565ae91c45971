/*
 * Pairs a report reason's code with its display label.
 */
package com.cyrovia.app.data.repository

data class ReportReason(
    val code: String,
    val label: String,
)
