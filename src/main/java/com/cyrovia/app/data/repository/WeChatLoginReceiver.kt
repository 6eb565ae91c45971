package com.cyrovia.app.data.repository

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.channels.ProducerScope

/**
 * Receives WXEntryActivity's login broadcast (extras "code" or "error") and hands the WeChat code (or its error) to the login
 * flow as one Result, then ends the flow. [kind] 0 is the login receiver, the only kind written.
 */
class WeChatLoginReceiver(
    private val kind: Int,
    private val producer: ProducerScope<Result<String>>,
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val code = intent?.getStringExtra("code")
        val result = if (!code.isNullOrBlank()) {
            Result.success(code)
        } else {
            Result.failure(Exception(intent?.getStringExtra("error") ?: "\u5fae\u4fe1\u767b\u5f55\u5931\u8d25"))
        }
        producer.trySend(result)
        producer.close()
    }
}
