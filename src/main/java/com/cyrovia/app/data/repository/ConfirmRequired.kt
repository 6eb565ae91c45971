package com.cyrovia.app.data.repository

import app.messages.cache.DmGate

/**
 * Result of an action that needs explicit user confirmation before it takes effect.
 */
data class ConfirmRequired(val message: String, val gate: DmGate?) : SendOutcome
