package com.cyrovia.app.data.repository

/** Whom a chat action applies to: the viewer alone, or every member; [value] is sent as is. */
enum class ChatVoteTarget(val value: String) { ME("me"), ALL("all") }
