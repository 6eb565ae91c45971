package app.chat

/** An entry of a chat message's action menu. */
enum class MessageAction { COPY, REPLY, DELETE_FOR_ALL, DELETE_FOR_ME, SHARE }
