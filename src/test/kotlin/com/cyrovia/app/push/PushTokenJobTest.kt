/*
 * Checks that a token reported while nobody is signed in is held and registered once a session
 * exists. The manager is built by hand against a backend with no user, given a padded token, and
 * checked to store nothing. A session is then created on the server, written to the app's session
 * preferences and set on the client. After that, syncIfPossible must store exactly one trimmed
 * token.
 */
package com.cyrovia.app.push

import android.Manifest
import android.app.Application
import com.cyrovia.app.TestBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A push token handed in by the vendor SDK is registered with the back end for the signed-in user. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushTokenJobTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() = TestBackend.start()
    }

    /**
     * All push token documents of one user, read straight from the server's store.
     */
    private fun tokens(user: String) = TestBackend.server.store.documents("69213bf90008f76dea4c", "push_tokens")
        .filter { it.get("user_id").asString == user }

    @Test
    fun aTokenThatArrivesBeforeLoginIsRegisteredByTheNextSync() {
        // No user is passed, so the backend starts with no session and the first token has nobody
        // to be registered for.
        val backend = TestBackend()
        shadowOf(backend.context as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The DI code builds the manager from the context, the function caller and the session (SwitchingProvider 0).
        val manager = PushRegistrationManager(backend.context, backend.caller, backend.session)

        // The values are padded on purpose: the stored provider and token below are expected
        // trimmed.
        manager.onTokenReceived(" hms ", " token-1 ")
        // This gives any background registration time to run, so the empty result shows nothing
        // was sent rather than nothing sent yet.
        Thread.sleep(300)
        assertTrue(tokens("u-player-2").isEmpty())

        val secret = TestBackend.server.accounts.createSession("u-player-2").secret
        backend.context.getSharedPreferences("tm_session", 0).edit()
            .putString("user_id", "u-player-2").putString("session_secret", secret).commit()
        backend.client.setSession(secret)
        runBlocking { manager.syncIfPossible() }

        val stored = tokens("u-player-2").single()
        assertEquals("hms", stored.get("provider").asString)
        assertEquals("token-1", stored.get("token").asString)
        assertEquals("android", stored.get("platform").asString)
    }
}
