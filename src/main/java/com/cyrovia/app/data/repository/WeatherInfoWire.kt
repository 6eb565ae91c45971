package com.cyrovia.app.data.repository

import kotlinx.serialization.Serializable

/** The weather function's answer: ok with the readings in data, or a message. */
@Serializable
data class WeatherInfoWire(
    val ok: Boolean = false,
    val message: String? = null,
    val data: WeatherData? = null,
)

@Serializable
data class WeatherData(
    val temperature: String,
    val weatherText: String,
    val windSpeed: String,
    val humidity: String,
)
