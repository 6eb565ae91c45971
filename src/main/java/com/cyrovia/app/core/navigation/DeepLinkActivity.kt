/*
 * Invisible trampoline activity that turns an incoming intent into a MainActivity launch and then
 * finishes. It handles both a fresh start and a redelivered intent.
 */
package com.cyrovia.app.core.navigation

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import com.cyrovia.app.MainActivity

/**
 * Lightweight activity that forwards cyrovia:// deep links to [MainActivity]
 * and finishes itself.
 */
class DeepLinkActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent)
        finish() // Don't show this activity — bounce to MainActivity
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
        finish()
    }

    fun handleIntent(intent: Intent?) {
        val deepLink = intent?.dataString
        // The prefix check trims the string, but the stored link keeps its original spacing. Any
        // other scheme still opens MainActivity, just without link extras.
        val allowedAppLink = deepLink?.takeIf { it.trim().startsWith("cyrovia://") }

        val mainIntent = Intent(this, MainActivity::class.java).apply {
            // Brings an existing MainActivity forward, clearing activities above it, instead of
            // stacking a new copy.
            addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP or
                    Intent.FLAG_ACTIVITY_NEW_TASK
            )
            if (allowedAppLink != null) {
                putExtra("tm_app_link", allowedAppLink)
                putExtra("tm_app_link_source", "deeplink")
            }
        }
        // A failed launch is swallowed, and the caller still calls finish.
        runCatching { startActivity(mainIntent) }
    }
}
