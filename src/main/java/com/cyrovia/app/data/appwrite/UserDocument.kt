package com.cyrovia.app.data.appwrite

import com.cyrovia.app.data.model.LocationSelection

/**
 * Appwrite 用户文档数据类
 */
data class UserDocument(
    val user_id: String,             // 用户 ID
    val phone: String? = null,       // 手机号
    val nickname: String,            // 昵称
    val avatar: String,              // 头像URL
    val introduction: String? = null,// 个人简介
    val gender: String,              // 性别
    val ntrp: Double,                // NTRP 数值（如 3.5, 4.0）
    val total_points: Int = 0,       // 总积分
    val level: Int,                  // 等级
    val clapping_hand: String? = null, // 惯用手
    val location: LocationSelection? = null,
    val following_count: Int = 0,    // 关注用户数
    val followers_count: Int = 0,    // 粉丝数
    val created_at: Long,            // 创建时间
    val is_official: Boolean = false, // 是否官方账号
    val identity_verified: Boolean = false, // 是否实名认证
    val identity_verified_at: Long? = null, // 实名认证时间
)
