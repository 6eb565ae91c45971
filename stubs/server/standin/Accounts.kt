// Stand-in Appwrite server: accounts, sign-in tokens and sessions. The phone-code sign-in is a plain stand-in:
// no SMS is sent; the code issued is printed in the server's log.
package standin

import com.google.gson.JsonObject
import java.security.SecureRandom
import java.time.Instant
import java.util.concurrent.ConcurrentHashMap

class Accounts {
    class User(val id: String, var name: String, var phone: String, val prefs: JsonObject = JsonObject())
    class Session(val id: String, val userId: String, val secret: String)
    private class Token(val userId: String, val secret: String, val expiresAt: Long)

    private val random = SecureRandom()
    val users = ConcurrentHashMap<String, User>()
    private val sessions = ConcurrentHashMap<String, Session>()
    private val tokens = ConcurrentHashMap<String, Token>()

    private fun secret(length: Int) = (1..length).joinToString("") { "0123456789abcdef"[random.nextInt(16)].toString() }

    fun user(id: String): User = users[id] ?: throw AppwriteError(404, "user_not_found", "User with the requested ID could not be found.")

    fun ensureUser(id: String, name: String = "", phone: String = ""): User = users.computeIfAbsent(id) { User(id, name, phone) }

    /** A one-time secret that signs [userId] in through POST /v1/account/sessions/token (15 minutes). */
    fun createToken(userId: String, secret: String = secret(64)): String {
        tokens[userId + "/" + secret] = Token(userId, secret, System.currentTimeMillis() + 15 * 60_000)
        return secret
    }

    /** Issues a 6-digit sign-in code for [phone] (the account is made on first use) and prints it in the log. */
    fun issuePhoneCode(phone: String, userId: String? = null): User {
        val user = users.values.firstOrNull { it.phone == phone }
            ?: ensureUser(userId?.takeIf { it.isNotBlank() && it != "unique()" } ?: Store.newId(), phone = phone)
        val code = (100000 + random.nextInt(900000)).toString()
        createToken(user.id, code)
        StandInServer.log("sign-in code for $phone (user ${user.id}): $code")
        return user
    }

    fun createSession(userId: String, secret: String): Session {
        val token = tokens.remove("$userId/$secret")
        if (token == null || token.expiresAt < System.currentTimeMillis()) {
            throw AppwriteError(401, "user_invalid_token", "Invalid token passed in the request.")
        }
        return createSession(userId)
    }

    /** A new session of [userId]; its secret is the session cookie's value and the X-Appwrite-Session header. */
    fun createSession(userId: String): Session {
        user(userId)
        val session = Session(Store.newId(), userId, secret(128))
        sessions[session.secret] = session
        return session
    }

    fun session(secret: String?): Session? = secret?.let { sessions[it] }

    fun deleteSessions(userId: String) {
        sessions.values.removeIf { it.userId == userId }
    }

    fun deleteSession(secret: String) {
        sessions.remove(secret)
    }

    fun json(user: User): JsonObject = JsonObject().apply {
        addProperty("\$id", user.id)
        addProperty("\$createdAt", Instant.EPOCH.toString())
        addProperty("\$updatedAt", Instant.EPOCH.toString())
        addProperty("name", user.name)
        addProperty("phone", user.phone)
        addProperty("email", "")
        addProperty("status", true)
        addProperty("phoneVerification", user.phone.isNotEmpty())
        add("prefs", user.prefs)
    }

    fun json(session: Session): JsonObject = JsonObject().apply {
        addProperty("\$id", session.id)
        addProperty("\$createdAt", Instant.now().toString())
        addProperty("userId", session.userId)
        addProperty("expire", Instant.now().plusSeconds(365L * 24 * 3600).toString())
        addProperty("provider", "token")
        addProperty("current", true)
        addProperty("secret", session.secret)
    }
}
