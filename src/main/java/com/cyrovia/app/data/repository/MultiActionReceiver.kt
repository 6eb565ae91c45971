package com.cyrovia.app.data.repository

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import android.util.Log
import androidx.media3.common.util.Util
import kotlinx.coroutines.channels.SendChannel

internal class MultiActionReceiver(
    private val type: Int,
    private val target: Any
) : BroadcastReceiver() {
    companion object {
        /**
         * Maps a connected NetworkInfo to the codes used here: wifi 2, 2G 3, 3G 4, LTE and wimax
         * 5, unknown mobile subtype 6, ethernet 7, other types 8. NR gives 9 only when the SDK level is
         * at least 29, otherwise 0.
         */
        fun classifyNetwork(info: NetworkInfo): Int {
            val type = info.type
            if (type != 0) { // TYPE_MOBILE
                if (type == 1) return 2 // TYPE_WIFI
                if (type != 4 && type != 5) { // TYPE_MOBILE_DUN, TYPE_MOBILE_HIPRI
                    if (type == 6) return 5 // TYPE_WIMAX
                    return if (type != 9) 8 else 7 // TYPE_ETHERNET
                }
            }
            // Mobile connections are classified by their subtype
            return when (info.subtype) {
                1, 2 -> 3 // 2G
                3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 14, 15, 17 -> 4 // 3G
                13 -> 5 // LTE
                18 -> 2 // IWLAN
                20 -> if (Util.SDK_INT >= 29) 9 else 0 // NR
                else -> 6
            }
        }
    }

    override fun onReceive(context: Context, intent: Intent?) {
        // The type selects which receiver behaviour this instance provides
        when (type) {
            0 -> {
                val cs = target as SendChannel<Result<String>>
                val code = intent?.getStringExtra("code")
                val error = intent?.getStringExtra("error")
                if (code != null) {
                    Log.d("WeChatAuthRepository", "Received WeChat code")
                    cs.trySend(Result.success(code))
                } else {
                    val msg = "WeChat login error: $error"
                    AppLogger.log("E", "WeChatAuthRepository", msg, null)
                    // A missing error extra falls back to a fixed message.
                    cs.trySend(Result.failure(Exception(error ?: "微信登录失败")))
                }
                // The channel is closed after one result, so each instance delivers a single
                // outcome.
                cs.close(null)
            }
            // Kinds 1-5 were library receivers (media3's network-type and audio-capability
            // receivers and others) that R8 merged into this class; their targets' members are
            // private to the libraries, which register receivers of their own. Only kind 0 is
            // created by the app.
        }
    }
}
