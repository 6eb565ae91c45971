package com.cyrovia.app.data.repository

/** A member's state in a chat, stored lowercased under the member's id. */
enum class MemberStatus { ME, ALL }
