/*
 * Starts a WeChat authorization request and exposes its outcome as a cold Flow of Result<String>.
 * The WeChat API object is created and registered on first use and stored back on the data source
 * for later calls. If WeChat isn't installed or the request can't be sent, a single failure is
 * emitted and the flow closes. Otherwise a broadcast receiver for the login-result action delivers
 * the answer, and it is unregistered when the flow closes.
 */
package com.cyrovia.app.data.repository

import android.content.IntentFilter
import android.os.Build
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class WeChatLoginFlow(private val wechatRepository: AppwriteDataSource) {

    fun invoke(): Flow<Result<String>> = callbackFlow {
        val context = wechatRepository.context
        var api = wechatRepository.wxApi
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true)
            api.registerApp("YOUR_WECHAT_APP_ID")
            wechatRepository.wxApi = api
        }
        if (!api.isWXAppInstalled) {
            trySend(Result.failure(Exception("\u672a\u5b89\u88c5\u5fae\u4fe1")))
            close()
            return@callbackFlow
        }
        val receiver = MultiActionReceiver(0, this)
        val filter = IntentFilter("com.cyrovia.app.WECHAT_LOGIN_RESULT")
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, 4)
        } else {
            context.registerReceiver(receiver, filter)
        }
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "cyrovia_wechat_login"
        // The receiver is already registered here, so after close() awaitClose still runs and
        // unregisters it.
        if (!api.sendReq(req)) {
            trySend(Result.failure(Exception("\u53d1\u8d77\u5fae\u4fe1\u6388\u6743\u5931\u8d25")))
            close()
        }
        awaitClose {
            wechatRepository.context.unregisterReceiver(receiver)
        }
    }
}
