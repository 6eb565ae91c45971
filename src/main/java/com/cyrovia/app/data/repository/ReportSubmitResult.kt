/*
 * Holds the outcome of a report submission: an optional report id and a duplicate flag.
 */
package com.cyrovia.app.data.repository

data class ReportSubmitResult(
    val reportId: String?,
    val duplicate: Boolean
)
