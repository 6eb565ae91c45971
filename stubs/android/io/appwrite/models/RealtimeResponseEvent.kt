// Stand-in for the Appwrite Android SDK's RealtimeResponseEvent (io.appwrite.models.RealtimeResponseEvent): one
// realtime event, with the event names, the channels it was sent on and the changed resource as payload.
package io.appwrite.models

data class RealtimeResponseEvent<out T>(
    val events: Collection<String>,
    val channels: Collection<String>,
    val payload: T,
)
