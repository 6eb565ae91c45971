/*
 * Holds the user document from a phone login together with the session id and secret.
 */
package com.cyrovia.app.data.repository

import com.cyrovia.app.data.appwrite.UserDocument

data class PhoneLoginResult(
    val user: UserDocument,
    val sessionId: String,
    val sessionSecret: String
)
