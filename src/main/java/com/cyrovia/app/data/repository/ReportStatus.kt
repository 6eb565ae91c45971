package com.cyrovia.app.data.repository

/** A report's review state, as the report list's result_status code gives it. */
enum class ReportStatus(val code: String) {
    Pending("pending"),
    Processing("processing"),
    Resolved("resolved"),
    Rejected("rejected"),
}
