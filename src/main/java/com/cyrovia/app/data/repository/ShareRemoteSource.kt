package com.cyrovia.app.data.repository

/** Where a post can be shared to. */
enum class ShareTarget { WECHAT_FRIEND, WECHAT_MOMENTS, COPY_LINK, SYSTEM_SHARE }

/** The server's count of a post's shares after one was recorded. */
data class RecordPostShareResponse(val postId: String, val shareCount: Int)

/** The post's share link and what its card shows. */
data class GeneratePostLandingResponse(
    val shareUrl: String,
    val coverUrl: String?,
    val title: String?,
    val description: String?,
)

/** Share links and share records; AppwriteInviteRepository answers it. */
interface ShareRemoteSource {
    /** Creates an invite for the target through the invite-create function. */
    suspend fun createShareLink(targetType: String, targetId: String, channel: String): Result<InviteShareResponse>

    suspend fun send(postId: String, target: ShareTarget, sourcePlatform: String): Result<RecordPostShareResponse>
}

/** Whether the user has agreed to the privacy policy; behaviour events wait for it. */
object PrivacyConsent {
    val agreed: Boolean get() = AppLogger.privacyAgreed
}
