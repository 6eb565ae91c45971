package com.cyrovia.app.data.repository

/** What a realtime event did to a chat-list document. */
enum class ChangeType { CREATED, UPDATED }
