package com.cyrovia.app.push.vendor

import android.content.Context
import android.util.Log
import com.cyrovia.app.push.PushProvider
import com.cyrovia.app.push.PushTokenBridge
import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.callback.ICallBackResultService

/** OPPO (HeyTap) Push: registers where the device supports it; code 0 carries the register id. */
object OppoPushInitializer {
    private const val APP_KEY = "YOUR_OPPO_APP_KEY"
    private const val APP_SECRET = "YOUR_OPPO_APP_SECRET"

    fun init(context: Context) {
        HeytapPushManager.init(context, false)
        if (!HeytapPushManager.isSupportPush(context)) return
        HeytapPushManager.register(context, APP_KEY, APP_SECRET, object : ICallBackResultService {
            override fun onRegister(responseCode: Int, registerID: String?) {
                if (responseCode == 0) {
                    PushTokenBridge.onTokenReceived(context, PushProvider.OPPO, registerID)
                } else {
                    Log.w("OppoPushInitializer", "register failed: $responseCode")
                }
            }

            override fun onUnRegister(responseCode: Int) = Unit

            override fun onSetPushTime(responseCode: Int, pushTime: String?) = Unit

            override fun onGetPushStatus(responseCode: Int, status: Int) = Unit

            override fun onGetNotificationStatus(responseCode: Int, status: Int) = Unit

            override fun onError(errorCode: Int, message: String?) {
                Log.w("OppoPushInitializer", "error $errorCode: $message")
            }
        })
    }
}
