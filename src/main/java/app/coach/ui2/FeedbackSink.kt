package app.coach.ui2

import app.coach.ClassSessionBrief

/** Shares the coach screens' cards to WeChat. */
interface FeedbackSink {
    /** Shares a card whose thumbnail is the given base64 image (a data URL or bare base64). */
    suspend fun shareWithThumbnail(title: String, description: String, imageBase64: String): Result<Unit>

    /** Shares a web page card. */
    suspend fun shareWebPage(title: String, description: String, webUrl: String): Result<Unit>

    /** Shares the class session as a mini-program card, its link and thumbnail made by the server. */
    suspend fun shareToWeChat(session: ClassSessionBrief): Result<Unit>

    /** Saves the code image (base64, a data URL or bare) to the phone's gallery under [title]. */
    suspend fun save(imageBase64: String, title: String): Result<Unit>
}
