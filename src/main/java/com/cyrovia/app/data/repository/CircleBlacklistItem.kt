/*
 * Immutable record of one blocked user in a circle, with an optional reason, creator, creation
 * time and user document.
 */
package com.cyrovia.app.data.repository

import com.cyrovia.app.data.appwrite.UserDocument

data class CircleBlacklistItem(
    val id: String,
    val circleId: String,
    val userId: String,
    val reason: String?,
    val createdBy: String?,
    val createdAt: String?,
    val user: UserDocument?
)
