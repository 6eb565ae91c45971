package com.cyrovia.app.data.repository

/** Share links for matches and other targets; AppwriteInviteRepository answers it. */
interface ShareRemoteSource {
    /** Creates an invite for the target through the invite-create function. */
    suspend fun createShareLink(targetType: String, targetId: String, channel: String): Result<InviteShareResponse>
}
