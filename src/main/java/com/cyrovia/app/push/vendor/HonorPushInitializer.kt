package com.cyrovia.app.push.vendor

import android.content.Context
import android.util.Log
import com.cyrovia.app.push.PushProvider
import com.cyrovia.app.push.PushTokenBridge
import com.hihonor.push.sdk.HonorPushCallback
import com.hihonor.push.sdk.HonorPushClient

/** Honor Push; later tokens also arrive through HonorPushService.onNewToken. */
object HonorPushInitializer {
    fun init(context: Context) {
        val client = HonorPushClient.getInstance()
        client.init(context, true)
        client.getPushToken(object : HonorPushCallback<String> {
            override fun onSuccess(result: String?) {
                PushTokenBridge.onTokenReceived(context, PushProvider.HONOR, result)
            }

            override fun onFailure(errorCode: Int, errorString: String?) {
                Log.w("HonorPushInitializer", "getPushToken failed: $errorCode $errorString")
            }
        })
    }
}
