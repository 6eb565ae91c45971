// Stand-in Appwrite server: tm-register-push-token keeps the signed-in user's push token per provider in the
// "push_tokens" collection (one document per user and provider, replaced on each registration). No push is sent.
package standin.handlers

import com.google.gson.JsonObject
import standin.FunctionContext
import standin.FunctionResponse
import standin.Functions

object PushHandlers {
    fun register() {
        Functions.register("tm-register-push-token", ::registerToken)
    }

    private fun registerToken(ctx: FunctionContext): FunctionResponse {
        val user = ctx.userId ?: return FunctionResponse.json(mapOf("ok" to false, "message" to "请先登录"), 401)
        val req = ctx.json()
        val provider = req.get("provider")?.asString?.takeIf { it.isNotBlank() }
            ?: return FunctionResponse.json(mapOf("ok" to false, "message" to "missing provider"), 400)
        val db = HomeHandlers.DATABASE_ID
        val fields = JsonObject().apply {
            addProperty("user_id", user)
            listOf("platform", "provider", "token", "deviceModel", "appVersion", "appBuild", "locale", "timezone")
                .forEach { key -> req.get(key)?.takeIf { it.isJsonPrimitive }?.let { add(key, it) } }
        }
        val existing = ctx.store.documents(db, "push_tokens")
            .firstOrNull { it.get("user_id")?.asString == user && it.get("provider")?.asString == provider }
        if (existing != null) ctx.store.update(db, "push_tokens", existing.get("\$id").asString, fields)
        else ctx.store.create(db, "push_tokens", null, fields)
        ctx.log("push token of $user via $provider")
        return FunctionResponse.json(mapOf("ok" to true))
    }
}
