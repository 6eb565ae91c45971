package com.cyrovia.app.push.vendor

import android.content.Context
import android.util.Log
import com.cyrovia.app.push.PushProvider
import com.cyrovia.app.push.PushTokenBridge
import com.huawei.agconnect.AGConnectOptionsBuilder
import com.huawei.hms.aaid.HmsInstanceId

/**
 * HMS Push: the token is fetched off the main thread (getToken blocks). Newer HMS Core versions
 * return an empty token here and deliver it to HmsPushService.onNewToken instead.
 */
object HmsPushInitializer {
    fun init(context: Context) {
        Thread({ initialize(context) }, "tm-hms-push").start()
    }

    @JvmStatic
    fun initialize(context: Context) {
        try {
            val appId = AGConnectOptionsBuilder().build(context).getString("client/app_id")
            val token = HmsInstanceId.getInstance(context).getToken(appId, "HCM")
            PushTokenBridge.onTokenReceived(context, PushProvider.HUAWEI, token)
        } catch (e: Exception) {
            Log.w("HmsPushInitializer", "getToken failed: ${e.message}")
        }
    }
}
