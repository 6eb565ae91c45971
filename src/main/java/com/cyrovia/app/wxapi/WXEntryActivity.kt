/*
 * Receives callbacks from the WeChat SDK: handleIntent parses each incoming intent and calls onReq
 * for requests coming from WeChat, or onResp for results of requests this app sent. A request
 * reopens MainActivity, with a link taken from the message when there is one. A response becomes a
 * broadcast limited to this app's package, carrying either the auth code or an error text. Both
 * onReq and onResp finish the activity once they are done.
 */
package com.cyrovia.app.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.LaunchFromWX
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.cyrovia.app.MainActivity

class WXEntryActivity : Activity(), IWXAPIEventHandler {
    companion object {
        private const val TAG = "WXEntryActivity"
        const val ACTION_WECHAT_LOGIN_RESULT = "com.cyrovia.app.WECHAT_LOGIN_RESULT"
        const val EXTRA_CODE = "code"
        const val EXTRA_ERROR = "error"
    }

    /**
     * Set in onCreate; onNewIntent relies on it already being set for a reused instance.
     */
    private lateinit var wxApi: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        try {
            // If parsing throws, the activity finishes without sending a broadcast, so a listener
            // waiting for a login result receives nothing.
            wxApi.handleIntent(intent, this)
        } catch (e: Exception) {
            Log.e(TAG, "handleIntent error: ${e.message}")
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent in step with the newest intent, because a reused instance would
        // otherwise keep returning the first one.
        setIntent(intent)
        wxApi.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        Log.d(TAG, "onReq: ${req?.type}")
        // Prefers extInfo from an app-extend media object when it is not blank, and otherwise
        // falls back to messageExt; the result is trimmed and an empty string becomes null. For
        // example, extInfo "  " with messageExt " /p/1 " yields "/p/1".
        val wxLink = when (req) {
            is ShowMessageFromWX.Req -> {
                (req.message?.mediaObject as? WXAppExtendObject)?.extInfo
                    ?.takeIf { it.isNotBlank() }
                    ?: req.message?.messageExt
            }
            is LaunchFromWX.Req -> req.messageExt
            else -> null
        }?.trim()
            ?.takeIf { it.isNotEmpty() }

        val intent = Intent(this, MainActivity::class.java).apply {
            // CLEAR_TOP together with SINGLE_TOP reuses an existing MainActivity and hands it this
            // intent through onNewIntent, instead of stacking a new copy.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            if (wxLink != null) {
                putExtra("tm_app_link", wxLink)
                putExtra("tm_app_link_source", "mp")
            }
        }
        // A failed start is only logged; finish still runs.
        runCatching { startActivity(intent) }.onFailure {
            Log.e(TAG, "open app from WeChat failed: ${it.message}")
        }
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        Log.d(TAG, "onResp: errCode=${resp?.errCode}, type=${resp?.type}")

        when (resp?.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                // A successful response of any other type sends no broadcast.
                if (resp is SendAuth.Resp) {
                    val code = resp.code
                    Log.d(TAG, "WeChat auth success")
                    val intent = Intent(ACTION_WECHAT_LOGIN_RESULT).apply {
                        putExtra(EXTRA_CODE, code)
                        // Restricts delivery to receivers inside this app's own package.
                        setPackage(packageName)
                    }
                    sendBroadcast(intent)
                }
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                Log.d(TAG, "User cancelled WeChat auth")
                broadcastError("用户取消授权")
            }
            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                Log.d(TAG, "User denied WeChat auth")
                broadcastError("用户拒绝授权")
            }
            else -> {
                Log.e(TAG, "WeChat response error: ${resp?.errCode}")
                broadcastError("微信授权失败")
            }
        }
        finish()
    }

    /**
     * Uses the same action as the success path, so receivers tell the outcomes apart by whether
     * EXTRA_CODE or EXTRA_ERROR is present.
     */
    private fun broadcastError(error: String) {
        val intent = Intent(ACTION_WECHAT_LOGIN_RESULT).apply {
            putExtra(EXTRA_ERROR, error)
            setPackage(packageName)
        }
        sendBroadcast(intent)
    }
}
