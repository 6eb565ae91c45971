package chat

import org.json.JSONObject

/** A conversation's server-side extras (the direct-message gate among them); null when it has none. */
data class ConversationMeta(val extras: JSONObject?)
