/*
 * Holds the server's reply to joining a match, carrying only an optional message.
 */
package com.cyrovia.app.data.remote.model

data class JoinMatchResponseDto(
    val message: String?
)
