package com.cyrovia.app.push.vendor

import android.content.Context
import android.util.Log
import com.cyrovia.app.push.PushProvider
import com.cyrovia.app.push.PushTokenBridge
import com.vivo.push.PushClient

/** vivo Push: turns push on; state 0 means on, and the reg id is then handed on. */
object VivoPushInitializer {
    fun init(context: Context) {
        val client = PushClient.getInstance(context)
        client.initialize()
        client.turnOnPush { state ->
            if (state == 0) {
                PushTokenBridge.onTokenReceived(context, PushProvider.VIVO, client.regId)
            } else {
                Log.w("VivoPushInitializer", "turnOnPush failed: $state")
            }
        }
    }
}
