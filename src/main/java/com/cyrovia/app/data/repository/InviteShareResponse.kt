/*
 * Invite share data: token, mini-program path, fallback URL, text and an optional thumbnail.
 */
package com.cyrovia.app.data.repository

data class InviteShareResponse(
    val inviteToken: String,
    val miniProgramPath: String,
    val fallbackUrl: String,
    val title: String,
    val description: String,
    val thumbUrl: String?,
)
