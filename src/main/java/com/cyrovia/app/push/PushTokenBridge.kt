package com.cyrovia.app.push

import android.content.Context
import dagger.hilt.android.EntryPointAccessors

/**
 * Bridge for code paths outside Hilt injection to push token updates into the app graph.
 * Any failure is swallowed.
 */
object PushTokenBridge {

    fun onTokenReceived(context: Context, provider: PushProvider, token: String?) {
        val normalizedToken = token?.trim().orEmpty()
        // Null or blank tokens are dropped before the Hilt graph is touched.
        if (normalizedToken.isEmpty()) return

        // Any failure, including the graph not being ready, is swallowed so the caller never
        // crashes.
        runCatching {
            val appContext = context.applicationContext
            val entryPoint = EntryPointAccessors.fromApplication(appContext, PushEntryPoint::class.java)
            entryPoint.pushRegistrationManager().onTokenReceived(provider.providerId, normalizedToken)
        }
    }
}
