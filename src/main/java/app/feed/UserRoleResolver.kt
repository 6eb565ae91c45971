package app.feed

import app.auth.SessionManager
import ads.AdAudienceResolver
import app.model.AdDto
import com.google.gson.Gson
import io.appwrite.services.Functions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Resolves the user's role based on login status and coach verification.
 * Coach status is checked on every call via the verifyCoach Appwrite Function.
 */
class UserRoleResolver(
    private val sessionManager: SessionManager,
    private val functions: Functions,
) : AdAudienceResolver {
    /** Returns the user's role: "guest" if not logged in, otherwise "coach" or "all". */
    suspend fun resolveRole(): String {
        // Logged-out users get "guest" without any server call.
        if (!sessionManager.isLoggedIn) return "guest"

        // Check coach status from server
        val isCoach = withContext(Dispatchers.IO) {
            checkCoachVerified()
        }

        return when {
            isCoach -> "coach"
            else -> "all"
        }
    }

    /** The ads meant for the user's role: those for everyone, and those aimed at the role. */
    override suspend fun filterForCurrentUser(ads: List<AdDto>): List<AdDto> {
        if (ads.isEmpty()) return ads
        val role = resolveRole()
        return ads.filter { it.targetAudience == "all" || it.targetAudience == role }
    }

    private suspend fun checkCoachVerified(): Boolean {
        // Any failure, such as a network error or an unparsable or empty body, yields false, so
        // the role falls back to "all" instead of throwing.
        return try {
            val gson = Gson()
            val result = functions.createExecution(
                functionId = "verifyCoach",
                body = gson.toJson(mapOf("action" to "get")),
                async = false,
            )
            // "verified" wins; "coachVerified" is read only when "verified" is absent or not a
            // Boolean.
            val response = gson.fromJson(result.responseBody, Map::class.java)
            @Suppress("UNCHECKED_CAST")
            (response as Map<String, Any?>)["verified"] as? Boolean
                ?: (response as Map<String, Any?>)["coachVerified"] as? Boolean
                ?: false
        } catch (e: Exception) {
            false
        }
    }
}
