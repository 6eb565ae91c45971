package com.cyrovia.app.model

/**
 * 자동 참가 필터 설정.
 */
data class AutoJoinFilterState(
    val province: String,
    val city: String,
    val district: String,
    val dateValue: String,
    val startTimeHour: Int,
    val endTimeHour: Int,
    val isFree: Boolean,
    val matchType: String? = null
)
