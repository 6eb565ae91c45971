package com.cyrovia.app.data.repository

/** Where a WeChat share goes: a chat (session) or Moments (timeline). */
enum class WeChatScene {
    SESSION,
    TIMELINE,
}
