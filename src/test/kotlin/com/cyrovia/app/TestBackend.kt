package com.cyrovia.app

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.auth.AppwriteFunctionCaller
import app.auth.SessionManager
import app.dalvotra.MyCirclesCache
import app.messages.cache.ChatFileStore
import app.messages.cache.ChatListCache
import app.profile.MyPostsCacheStore
import app.trainingplan.TrainingPlansCache
import com.cyrovia.app.data.appwrite.AppwriteModule
import io.appwrite.Client
import kotlinx.serialization.json.Json
import notifications.NotificationsCacheReader
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import standin.StandInServer

/**
 * The app's back-end objects built as its DI code builds them (SwitchingProvider 1-11, 14, 17), talking to the
 * stand-in server.
 */
class TestBackend(userId: String? = null) {
    val context: Context = ApplicationProvider.getApplicationContext()
    val session: SessionManager
    val client: Client
    val caller: AppwriteFunctionCaller

    init {
        // A signed-in user is a stored session, as the app keeps it after login.
        if (userId != null) {
            val secret = server.accounts.createSession(userId).secret
            context.getSharedPreferences("tm_session", 0).edit()
                .putString("user_id", userId).putString("session_secret", secret).commit()
        }
        val json = Json { ignoreUnknownKeys = true }
        session = SessionManager(
            context, ChatListCache(context, json), ChatFileStore(context, json), NotificationsCacheReader(context, json),
            MyCirclesCache(context, json), TrainingPlansCache(context, json), MyPostsCacheStore(context, json),
        )
        client = AppwriteModule.provideAppwriteClient(context, session)
        caller = AppwriteFunctionCaller(session, AppwriteModule.provideFunctions(client))
    }

    companion object {
        lateinit var server: StandInServer

        /**
         * One server for the whole run: the app keeps its Appwrite client (and the client its connections) once made,
         * so a later server on another port would not be reached.
         */
        fun start() {
            // The app posts a frame callback on every frame (app.crash.SlowFrameTracker): with a paused choreographer
            // frames run as the looper's clock advances, instead of each one advancing the clock to the next.
            ShadowChoreographer.setPaused(true)
            if (::server.isInitialized) return
            server = StandInServer.start()
            server.routeHosts()
        }

        /** Runs the main looper until [done] holds, while the back-end calls finish on their own threads. */
        fun awaitUntil(what: String, done: () -> Boolean) {
            val deadline = System.currentTimeMillis() + 15_000
            while (System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                if (done()) return
                Thread.sleep(50)
            }
            error("$what did not happen")
        }
    }
}
