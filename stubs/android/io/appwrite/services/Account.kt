// Stand-in for the Appwrite Android SDK's Account service (io.appwrite.services.Account): the signed-in user and
// its sessions under /v1/account. A session's cookie is kept by the Client's cookie jar.
package io.appwrite.services

import io.appwrite.Client
import io.appwrite.models.Session
import io.appwrite.models.User

class Account(client: Client) : Service(client) {

    suspend fun get(): User<Map<String, Any>> {
        val json = client.call("GET", "/account")
        return User(json.str("\$id"), json.str("name"), json.str("phone"), json.getAsJsonObject("prefs")?.toMap() ?: emptyMap())
    }

    suspend fun createSession(userId: String, secret: String): Session {
        val json = client.call("POST", "/account/sessions/token", mapOf("userId" to userId, "secret" to secret))
        return Session(json.str("\$id"), json.str("userId"), json.str("secret"))
    }

    suspend fun deleteSessions(): Any = client.call("DELETE", "/account/sessions")

    /** Ends one session; "current" is the one this client signs its calls with. */
    suspend fun deleteSession(sessionId: String): Any = client.call("DELETE", "/account/sessions/$sessionId")
}
