package com.cyrovia.app.data.repository

/**
 * message may be null; createdAt stays a plain string.
 */
data class JoinRequest(
    val id: String,
    val userId: String,
    val message: String?,
    val createdAt: String,
    val circleId: String
)
