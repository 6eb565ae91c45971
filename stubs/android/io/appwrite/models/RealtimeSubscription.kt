// Stand-in for the Appwrite Android SDK's RealtimeSubscription (io.appwrite.models.RealtimeSubscription): closing it ends the subscription.
package io.appwrite.models

class RealtimeSubscription(private val onClose: () -> Unit) {
    fun close() = onClose()
}
