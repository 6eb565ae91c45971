package com.cyrovia.app.data.repository

/** What a realtime event did to a message document. */
enum class MessageChangeKind { CREATED, UPDATED }
