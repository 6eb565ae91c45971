package com.cyrovia.app.data.repository

/** Whom a message deletion applies to: only the viewer ("me") or every member ("all"). */
enum class MessageDeleteScope(val value: String) {
    ME("me"),
    ALL("all"),
}
