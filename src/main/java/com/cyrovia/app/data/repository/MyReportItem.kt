package com.cyrovia.app.data.repository

/**
 * Both timestamps are nullable, so callers must allow a report with no creation or review time.
 */
data class MyReportItem(
    val reportId: String,
    val targetType: String,
    val reasonLabel: String,
    val description: String?,
    val resultStatus: ReportStatus,
    val resultText: String,
    val createdAtMillis: Long?,
    val reviewedAtMillis: Long?,
)
