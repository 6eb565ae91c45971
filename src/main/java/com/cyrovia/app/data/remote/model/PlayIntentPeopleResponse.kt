package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * 场外约球列表响应。
 *
 *   - window：本次结果所属的时间窗口
 *   - totalPublic：公开用户总数
 *   - people：当前页的人员卡片
 *   - nextCursor：下一页游标
 *   - my：当前用户自己的意愿卡
 */
data class PlayIntentPeopleResponse(
    @SerializedName("code") val code: Int,
    @SerializedName("message") val message: String? = null,
    @SerializedName("city_code") val cityCode: String? = null,
    @SerializedName("province_code") val provinceCode: String? = null,
    @SerializedName("district") val district: String? = null,
    @SerializedName("window") val window: PlayIntentWindow? = null,
    @SerializedName("total_public") val totalPublic: Int = 0,
    @SerializedName("people") val people: List<PlayIntentPerson> = emptyList(),
    @SerializedName("next_cursor") val nextCursor: String? = null,
    @SerializedName("my") val my: PlayIntentMine? = null
)
