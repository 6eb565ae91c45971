// Stand-in Appwrite server: the phone-code sign-in functions (AppwriteConfig's sendCode and verifyCode). This is a
// plain stand-in: no SMS is sent; sendCode prints the code in the server's log. verifyCode checks it, makes the
// user's profile document on first sign-in and answers with a one-time sign-in token (userId, secret, phone, name,
// expire) that the app exchanges for its session.
package standin.handlers

import com.google.gson.JsonObject
import standin.AppwriteError
import standin.FunctionContext
import standin.FunctionResponse
import standin.Functions

object AuthHandlers {
    fun register() {
        Functions.register("sendCode", ::sendCode, guests = true)
        Functions.register("verifyCode", ::verifyCode, guests = true)
    }

    private fun phoneOf(ctx: FunctionContext): String? =
        ctx.json().get("phone")?.takeIf { it.isJsonPrimitive }?.asString?.trim()?.takeIf { it.isNotEmpty() }

    private fun sendCode(ctx: FunctionContext): FunctionResponse {
        val phone = phoneOf(ctx) ?: return FunctionResponse.json(mapOf("success" to false, "error" to "phone is required"), 400)
        ctx.accounts.issuePhoneCode(phone)
        return FunctionResponse.json(mapOf("success" to true))
    }

    private fun verifyCode(ctx: FunctionContext): FunctionResponse {
        val phone = phoneOf(ctx) ?: return FunctionResponse.json(mapOf("success" to false, "error" to "phone is required"), 400)
        val code = ctx.json().get("code")?.asString?.trim().orEmpty()
        val user = ctx.accounts.users.values.firstOrNull { it.phone == phone }
            ?: return FunctionResponse.json(mapOf("success" to false, "error" to "no code was sent to this phone"), 400)
        val session = try {
            ctx.accounts.createSession(user.id, code)
        } catch (e: AppwriteError) {
            return FunctionResponse.json(mapOf("success" to false, "error" to "invalid or expired code"), 400)
        }
        if (ctx.store.find(HomeHandlers.DATABASE_ID, "users", user.id) == null) {
            ctx.store.create(HomeHandlers.DATABASE_ID, "users", user.id, JsonObject().apply {
                addProperty("user_id", user.id)
                addProperty("phone", phone)
                addProperty("nickname", user.name.ifBlank { "user" + phone.takeLast(4) })
                addProperty("avatar", "")
            })
        }
        return FunctionResponse.json(
            mapOf(
                "success" to true,
                "userId" to user.id,
                // A one-time token that the app exchanges for its own session (account.createSession).
                "secret" to ctx.accounts.createToken(user.id),
                "phone" to phone,
                "name" to user.name,
                "expire" to java.time.Instant.now().plusSeconds(365L * 24 * 3600).toString(),
            ),
        )
    }
}
