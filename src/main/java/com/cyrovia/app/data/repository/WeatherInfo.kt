package com.cyrovia.app.data.repository

/**
 * All readings are kept as display strings; only updateTime is numeric.
 */
data class WeatherInfo(
    val temperature: String,   // 气温
    val weatherText: String,   // 天气描述
    val windSpeed: String,     // 风速描述
    val humidity: String,      // 湿度
    val updateTime: Long       // 更新时间戳
)
