package com.cyrovia.app.data.repository

/**
 * 用户反馈条目。
 */
data class FeedbackItem(
    val id: String,
    val type: String,
    val content: String,
    val contactInfo: String,
    val status: FeedbackStatus,
    val sourcePage: String,
    val appVersion: String,
    val deviceModel: String,
    val osVersion: String,
    val screenshotUrls: List<String>,
    val adminReply: String?,
    val createdAtMs: Long,
    val repliedAtMs: Long?
) {
    /** 友好类型文案 */
    fun typeLabel(): String = when (type.lowercase()) {
        "bug" -> "遇到问题"
        "suggestion" -> "提个建议"
        "question" -> "用法咨询"
        "other" -> "其他想说"
        else -> "其他"
    }
}
