/*
 * Pairs a message document with the kind of change reported for it.
 */
package com.cyrovia.app.data.repository

import com.cyrovia.app.data.appwrite.MessageDocument

data class MessageRealtimeEvent(
    val type: MessageChangeKind,
    val document: MessageDocument,
)
