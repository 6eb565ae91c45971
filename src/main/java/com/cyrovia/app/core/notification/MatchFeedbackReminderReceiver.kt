/*
 * Handles a feedback-reminder broadcast by deleting the private shared-preferences entry keyed by
 * its match id; a broadcast with a missing or blank match id changes nothing.
 */
package com.cyrovia.app.core.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class MatchFeedbackReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val matchId = intent.getStringExtra("match_id")?.takeIf { it.isNotBlank() } ?: return
        val appContext = context.applicationContext
        intent.getStringExtra("match_title")

        appContext.getSharedPreferences("tm_feedback_reminders", Context.MODE_PRIVATE)
            .edit()
            .remove(matchId)
            .apply()
    }
}
