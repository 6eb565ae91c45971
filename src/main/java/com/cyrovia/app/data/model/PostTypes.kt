package com.cyrovia.app.data.model

// 게시글 타입: 소문자 값, 값 없으면 "normal"
object PostTypes {
    const val NORMAL = "normal"   // 기본값
    const val DIARY = "diary"

    // 알 수 없는 값은 "normal"로 fallback
    fun normalize(raw: String?): String = when (raw?.trim()?.lowercase()) {
        // Input is trimmed and lowercased first, so " Diary " becomes diary; null becomes normal.
        DIARY -> DIARY
        else -> NORMAL
    }
}
