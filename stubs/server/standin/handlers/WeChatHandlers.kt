// Stand-in Appwrite server: the WeChat sign-in functions. A plain stand-in of a sign-in service: no WeChat server is
// asked; the authorisation code that the WeChat app hands back stands for one WeChat account (its openid is made from
// the code). wechat-login finds or makes the user of that openid and answers a one-time sign-in token (userId,
// secret) that the app exchanges for its session. wechat-bind-phone checks the SMS code that sendCode issued for the
// phone: a phone that already has an account takes the WeChat account over (switchedAccount), else the phone is
// bound to the signed-in WeChat user; either way a new sign-in token for the resulting user is answered.
package standin.handlers

import com.google.gson.JsonObject
import standin.AppwriteError
import standin.FunctionContext
import standin.FunctionResponse
import standin.Functions
import standin.Store

object WeChatHandlers {
    private const val DB = HomeHandlers.DATABASE_ID

    fun register() {
        Functions.register("wechat-login", ::login, guests = true)
        Functions.register("wechat-bind-phone", ::bindPhone)
    }

    private fun JsonObject.str(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotBlank() }

    private fun fail(message: String, status: Int = 400) = FunctionResponse.json(mapOf("ok" to false, "error" to message), status)

    private fun login(ctx: FunctionContext): FunctionResponse {
        val code = ctx.json().str("code") ?: return fail("code is required")
        val openid = "o" + Integer.toHexString(code.hashCode()).padStart(8, '0') + code.takeLast(4)
        val doc = ctx.store.documents(DB, "users").firstOrNull { it.str("wechat_openid") == openid }
            ?: run {
                val id = Store.newId()
                val nickname = "微信用户" + openid.takeLast(4)
                ctx.accounts.ensureUser(id, nickname)
                ctx.store.create(DB, "users", id, JsonObject().apply {
                    addProperty("user_id", id)
                    addProperty("nickname", nickname)
                    addProperty("avatar", "")
                    addProperty("wechat_openid", openid)
                })
            }
        val userId = doc.str("user_id") ?: doc.str("\$id")!!
        ctx.log("WeChat sign-in of $openid as $userId")
        return FunctionResponse.json(
            mapOf(
                "ok" to true, "userId" to userId, "secret" to ctx.accounts.createToken(userId), "openid" to openid,
                "unionid" to "", "nickname" to doc.str("nickname").orEmpty(), "avatar" to doc.str("avatar").orEmpty(),
            ),
        )
    }

    private fun bindPhone(ctx: FunctionContext): FunctionResponse {
        val me = ctx.userId ?: return fail("not signed in", 401)
        val req = ctx.json()
        val phone = req.str("phone") ?: return fail("phone is required")
        val code = req.str("code") ?: return fail("code is required")
        val phoneUser = ctx.accounts.users.values.firstOrNull { it.phone == phone } ?: return fail("no code was sent to this phone")
        // The code is the phone's one-time sign-in token: using it up proves the phone.
        try {
            ctx.accounts.deleteSession(ctx.accounts.createSession(phoneUser.id, code).secret)
        } catch (e: AppwriteError) {
            return fail("验证码错误或已过期")
        }
        val openid = ctx.store.find(DB, "users", me)?.str("wechat_openid")
        val switched = phoneUser.id != me && ctx.store.find(DB, "users", phoneUser.id) != null
        val userId = if (switched) {
            // The phone's account takes over the WeChat sign-in; the WeChat-only account gives it up.
            ctx.store.update(DB, "users", phoneUser.id, JsonObject().apply { addProperty("wechat_openid", openid) })
            ctx.store.update(DB, "users", me, JsonObject().apply { add("wechat_openid", com.google.gson.JsonNull.INSTANCE) })
            phoneUser.id
        } else {
            // The code was the phone's first: its empty account is dropped and the phone is bound to the WeChat user.
            if (phoneUser.id != me) ctx.accounts.users.remove(phoneUser.id)
            ctx.accounts.user(me).phone = phone
            ctx.store.update(DB, "users", me, JsonObject().apply { addProperty("phone", phone) })
            me
        }
        ctx.log("phone $phone bound for $userId (switched: $switched)")
        return FunctionResponse.json(
            mapOf("ok" to true, "userId" to userId, "secret" to ctx.accounts.createToken(userId), "phone" to phone, "switchedAccount" to switched),
        )
    }
}
