/*
 * Carries one realtime message's event names, channels and optional payload map.
 */
package com.cyrovia.app.data.appwrite

data class RealtimeSocketEvent(
    val events: List<String>,
    val channels: List<String>,
    val payload: Map<String, Any?>?
)
