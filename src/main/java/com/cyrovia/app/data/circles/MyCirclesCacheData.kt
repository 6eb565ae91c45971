package com.cyrovia.app.data.circles

import com.cyrovia.app.model.Circle
import kotlinx.serialization.Serializable

/**
 * 我的球会缓存数据
 */
@Serializable
data class MyCirclesCacheData(
    val userId: String,
    val createdCircles: List<Circle>,
    val joinedCircles: List<Circle>,
    val cachedAt: Long
)
