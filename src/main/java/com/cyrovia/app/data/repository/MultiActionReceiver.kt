package com.cyrovia.app.data.repository

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import android.util.Log
import kotlinx.coroutines.channels.SendChannel

internal class MultiActionReceiver(
    private val type: Int,
    private val target: Any
) : BroadcastReceiver() {
    companion object {
        /**
         * Maps a connected NetworkInfo to the codes used here: wifi 2, 2G 3, 3G 4, LTE and wimax
         * 5, unknown mobile subtype 6, ethernet 7, other types 8. NR gives 9 only when m5.y_2.a is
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
                20 -> if (m5.y_2.a >= 29) 9 else 0 // NR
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
                    AnalyticsSettings.log("E", "WeChatAuthRepository", msg, null)
                    // A missing error extra falls back to a fixed message.
                    cs.trySend(Result.failure(Exception(error ?: "微信登录失败")))
                }
                // The channel is closed after one result, so each instance delivers a single
                // outcome.
                cs.close(null)
            }
            1 -> (target as d0.r_2).e()
            2 -> (target as i.v_2).j()
            3 -> {
                // Sticky broadcasts replay their last value on registration, and that replay is
                // ignored here.
                if (!isInitialStickyBroadcast) {
                    (target as j6.d_2).a()
                }
            }
            4 -> {
                val listener = target as m5.n_2
                val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                // 0 means the state could not be read (no manager or a SecurityException). 1 means
                // no connected network.
                val networkType = if (cm != null) {
                    try {
                        val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
                        if (activeNetwork != null && activeNetwork.isConnected) {
                            classifyNetwork(activeNetwork)
                        } else {
                            1 // not connected
                        }
                    } catch (e: SecurityException) {
                        0
                    }
                } else {
                    0
                }
                // This path runs only when m5.y_2.a is at least 31 and the network is classed as
                // 5. If registering the callback throws, 5 is reported without refinement.
                if (m5.y_2.a >= 31 && networkType == 5) {
                    // LTE is refined through a telephony callback
                    try {
                        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                        val adapter = m5.m_2(listener)
                        tm.registerTelephonyCallback(context.mainExecutor, adapter)
                        tm.unregisterTelephonyCallback(adapter)
                    } catch (e: RuntimeException) {
                        m5.n_2.a(5, listener)
                    }
                } else {
                    m5.n_2.a(networkType, listener)
                }
            }
            else -> {
                if (!isInitialStickyBroadcast) {
                    val sl = target as v5.i_2
                    sl.a(v5.e_2.b(context, intent, sl.i, sl.h))
                }
            }
        }
    }
}
