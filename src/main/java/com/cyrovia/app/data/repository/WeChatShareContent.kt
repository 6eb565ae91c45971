package com.cyrovia.app.data.repository

import android.graphics.Bitmap

data class WeChatShareContent(
    val webpageUrl: String,
    val path: String,
    val title: String,
    val description: String,
    val thumbUrl: String? = null,
    val thumbBitmap: Bitmap? = null,
) {
    // Hash and text forms keep an always-empty userName slot after webpageUrl.
    override fun hashCode(): Int {
        // Two factors of 31 leave a zero term between webpageUrl and path, matching the empty
        // userName slot.
        var result = webpageUrl.hashCode() * 31 * 31
        result = (result + path.hashCode()) * 31
        result = (result + title.hashCode()) * 31
        result = (result + description.hashCode()) * 31
        // A null thumb adds 0.
        result = (result + (thumbUrl?.hashCode() ?: 0)) * 31
        return result + (thumbBitmap?.hashCode() ?: 0)
    }

    override fun toString(): String {
        // The text form uses the name WeChatMiniProgramShareContent, not this class's name.
        return "WeChatMiniProgramShareContent(webpageUrl=$webpageUrl, userName=, path=$path, title=$title, " +
            "description=$description, thumbUrl=$thumbUrl, thumbBitmap=$thumbBitmap)"
    }
}
