package com.cyrovia.app.data.repository

/**
 * 我提交的举报分页结果。
 */
data class MyReportsPage(
    val items: List<MyReportItem>,
    val hasMore: Boolean,
    val nextOffset: Int,
)
