/*
 * Keeps the signed-in user's id and session secret in private SharedPreferences. It can wipe those
 * preferences together with several local caches. saveSession writes the values and installs the
 * secret on the shared Appwrite client. isLoggedIn reads them back. On a forced logout,
 * handleAuthExpired clears everything off the main thread and then signals collectors through
 * logoutFlow.
 */
package app.auth

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import app.dalvotra.MyCirclesCache
import app.messages.cache.ChatFileStore
import app.messages.cache.ChatListCache
import app.profile.MyPostsCacheStore
import app.trainingplan.TrainingPlansCache
import com.cyrovia.app.data.appwrite.AppwriteService
import io.appwrite.exceptions.AppwriteException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import notifications.NotificationsCacheReader

class SessionManager(
    private final val context: Context,
    private final val chatListLocalCache: ChatListCache,
    private final val messagesLocalCache: ChatFileStore,
    private final val notificationsLocalCache: NotificationsCacheReader,
    private final val myCirclesLocalCache: MyCirclesCache,
    private final val trainingPlansLocalCache: TrainingPlansCache,
    private val myPostsLocalCache: MyPostsCacheStore
) {
    // Emits once a forced logout has cleared the session.
    val logoutFlow: SharedFlow<Unit>
    /**
     * With no replay and one buffer slot that drops the oldest value, emit never suspends. A
     * collector that subscribes after an emit does not receive it.
     */
    private final val logoutEvents = MutableSharedFlow<Unit>(0, 1, BufferOverflow.DROP_OLDEST)
    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    internal val prefs: SharedPreferences =
        context.getSharedPreferences("tm_session", 0)

    /**
     * Only stored values are checked, not whether the server still accepts them. A user_id with a
     * null or empty secret gives false.
     */
    val isLoggedIn: Boolean
        get() {
            val userId = getUserId()
            if (!userId.isNullOrEmpty()) {
                val secret = getSessionSecret()
                if (!secret.isNullOrEmpty()) {
                    return true
                }
            }
            return false
        }

    /**
     * apply() updates the in-memory preferences at once and writes to disk later. runBlocking then
     * blocks the calling thread until all six caches are cleared, so this should not run on the
     * main thread.
     */
    fun clearSession() {
        prefs.edit().clear().apply()
        runBlocking {
            messagesLocalCache.clearCache()
            chatListLocalCache.clear()
            notificationsLocalCache.clearCache()
            myCirclesLocalCache.clear()
            trainingPlansLocalCache.clear()
            myPostsLocalCache.clear()
        }
    }

    fun getSessionSecret(): String? = prefs.getString("session_secret", null)

    fun getUserId(): String? = prefs.getString("user_id", null)

    suspend fun handleAuthExpired(reason: String?, error: AppwriteException?) {
        Log.w(
            "SessionManager",
            if (!reason.isNullOrBlank()) {
                "Auth expired, forcing logout. reason=$reason"
            } else {
                "Auth expired, forcing logout."
            },
            error,
        )
        // The IO dispatcher keeps the blocking clearSession off the caller's thread.
        withContext(Dispatchers.IO) {
            clearSession()
        }
        // The event is emitted after clearing, so collectors reacting to it already see isLoggedIn
        // as false.
        logoutEvents.emit(Unit)
    }

    /**
     * All keys go through one editor and are applied together. A blank WeChat id removes any value
     * left by an earlier account instead of keeping it.
     */
    fun saveSession(
        userId: String,
        phone: String,
        sessionId: String,
        sessionSecret: String,
        wechatOpenId: String?,
        wechatUnionId: String?,
    ) {
        val edit = prefs.edit()
        edit.putString("user_id", userId)
        edit.putString("phone", phone)
        edit.putString("session_id", sessionId)
        edit.putString("session_secret", sessionSecret)
        if (!wechatOpenId.isNullOrBlank()) {
            edit.putString("wechat_open_id", wechatOpenId)
        } else {
            edit.remove("wechat_open_id")
        }
        if (!wechatUnionId.isNullOrBlank()) {
            edit.putString("wechat_union_id", wechatUnionId)
        } else {
            edit.remove("wechat_union_id")
        }
        edit.apply()
        // The client gets the secret only when it has non-blank text, though the value is stored
        // either way.
        if (sessionSecret.isNotBlank()) {
            AppwriteService.client(context).setSession(sessionSecret)
        }
    }

    /**
     * Kotlin runs initializers in declaration order, so logoutEvents is already built when this
     * block runs.
     */
    init {
        logoutFlow = logoutEvents.asSharedFlow()
    }
}
