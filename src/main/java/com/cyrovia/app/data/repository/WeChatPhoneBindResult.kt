/*
 * Carries the bound user, the session id, an optional secret and whether accounts switched.
 */
package com.cyrovia.app.data.repository

import com.cyrovia.app.data.appwrite.UserDocument

data class WeChatPhoneBindResult(
    val user: UserDocument,
    val sessionId: String,
    val sessionSecret: String?,
    val switchedAccount: Boolean,
)
