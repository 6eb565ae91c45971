package com.cyrovia.app.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * 收藏统计项。
 *
 * [value]：取值
 * [count]：次数
 */
data class FavoriteStatItem(
    @SerializedName("value")
    val value: String?,
    @SerializedName("count")
    val count: Int

)
