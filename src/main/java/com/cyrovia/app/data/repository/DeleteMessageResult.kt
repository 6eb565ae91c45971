/*
 * Holds a message deletion's outcome: code, message, updated flag, scope and ids.
 */
package com.cyrovia.app.data.repository

data class DeleteMessageResult(
    val code: Int,
    val message: String?,
    val updated: Boolean,
    val scope: String?,
    val messageId: String?,
    val chatId: String?,
)
