/*
 * Records a sent message's gate, review flag and document as a SendOutcome.
 */
package com.cyrovia.app.data.repository

import com.cyrovia.app.data.appwrite.MessageDocument
import app.messages.cache.DmGate

/**
 * Outcome of a message that was sent.
 */
data class SentOutcome(
    val gate: DmGate?,
    val pendingReview: Boolean,
    val message: MessageDocument?,
) : SendOutcome {
    /**
     * Labels the output Sent rather than with the class name.
     */
    override fun toString(): String = "Sent(gate=$gate, pendingReview=$pendingReview, message=$message)"
}
