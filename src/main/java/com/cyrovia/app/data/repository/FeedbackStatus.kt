package com.cyrovia.app.data.repository

/** Where a feedback entry stands; [value] is the status stored in the document. */
enum class FeedbackStatus(val value: String, val label: String) {
    PENDING("pending", "待处理"),
    PROCESSING("processing", "处理中"),
    RESOLVED("resolved", "已处理"),
    CLOSED("closed", "已关闭"),
}
