package com.cyrovia.app.data.repository

import com.cyrovia.app.data.appwrite.UserDocument

/** The WeChat account that signed in, as wechat-login answers it. */
data class WeChatUser(
    val userId: String,
    val openid: String,
    val unionid: String,
    val nickname: String,
    val avatar: String,
)

/** A WeChat sign-in: the account, its user document and the session that was opened for it. */
data class WeChatLoginResult(
    val wechatUser: WeChatUser,
    val userDoc: UserDocument,
    val sdkSessionId: String,
    val sessionToken: String,
)
