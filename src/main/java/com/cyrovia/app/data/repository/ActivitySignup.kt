/*
 * Immutable record of one user's signup to an activity, with its status.
 */
package com.cyrovia.app.data.repository

data class ActivitySignup(
    val id: String,
    val activityId: String,
    val userId: String,
    val userName: String?,
    val signedUpAt: String?,
    val status: String,
    val avatar: String?
)
