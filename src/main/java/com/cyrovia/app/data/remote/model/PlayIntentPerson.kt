package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * 场外约球单个人卡片。
 */
data class PlayIntentPerson(
    @SerializedName("user_id") val userId: String,
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("gender") val gender: String? = null,
    @SerializedName("ntrp") val ntrp: Double? = null,
    @SerializedName("identity_verified") val identityVerified: Boolean = false,
    @SerializedName("credit_level") val creditLevel: String? = null,
    @SerializedName("match_type") val matchType: String = "any",
    @SerializedName("city_code") val cityCode: String? = null,
    @SerializedName("city_name") val cityName: String? = null,
    @SerializedName("district") val district: String? = null,
    @SerializedName("is_same_district") val isSameDistrict: Boolean = false,
    @SerializedName("play_dates") val playDates: List<String> = emptyList(),
    @SerializedName("note") val note: String? = null,
    @SerializedName("updated_at") val updatedAt: String? = null,
    @SerializedName("greeted") val greeted: Boolean = false,
    /** 档案相册图片 URL */
    @SerializedName("album") val album: List<String>? = null,
    /** 网球风格标签 */
    @SerializedName("top_tags") val topTags: List<PlayIntentTagCount>? = null,
    /** 常去球场 */
    @SerializedName("frequent_court") val frequentCourt: String? = null,
    /** 打球时段 */
    @SerializedName("play_time_slot") val playTimeSlot: String? = null,
    @SerializedName("play_time_label") val playTimeLabel: String? = null,
    /** 打球档案是否已隐藏 */
    @SerializedName("profile_hidden") val profileHidden: Boolean? = null
)
