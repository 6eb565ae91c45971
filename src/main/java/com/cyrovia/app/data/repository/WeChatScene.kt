package com.cyrovia.app.data.repository

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

/** Where a WeChat share goes: a chat ([SESSION]) or Moments ([TIMELINE]); [value] is the SDK's scene. */
enum class WeChatScene(val value: Int) {
    SESSION(SendMessageToWX.Req.WXSceneSession),
    TIMELINE(SendMessageToWX.Req.WXSceneTimeline),
}
