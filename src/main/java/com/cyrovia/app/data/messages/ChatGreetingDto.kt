/*
 * Maps a JSON greeting object; missing "state" or "greeting_at" keys decode as null.
 */
package com.cyrovia.app.data.messages

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChatGreetingDto(
    @SerialName("state") val state: String? = null,
    @SerialName("greeting_at") val greetingAt: String? = null
)
