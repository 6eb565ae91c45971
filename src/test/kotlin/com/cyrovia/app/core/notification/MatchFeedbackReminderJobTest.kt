/*
 * Checks MatchFeedbackReminderReceiver against its preferences file. Two reminders are stored
 * under their match ids, the receiver gets a match_id extra naming one of them, and only the other
 * key may remain.
 */
package com.cyrovia.app.core.notification

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The feedback-reminder alarm drops the reminder stored for its match, and only that one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MatchFeedbackReminderJobTest {
    @Test
    fun theAlarmClearsItsMatchsReminder() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val prefs = context.getSharedPreferences("tm_feedback_reminders", 0)
        // commit() writes at once, so both keys are stored before the receiver runs.
        prefs.edit().putLong("m-1", 1L).putLong("m-2", 2L).commit()
        MatchFeedbackReminderReceiver().onReceive(context, Intent().putExtra("match_id", "m-1"))
        assertEquals(setOf("m-2"), prefs.all.keys)
    }
}
