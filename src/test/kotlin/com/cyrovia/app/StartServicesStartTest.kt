/*
 * Robolectric tests in which MainActivity starts with a stored session for a player. They check
 * what starting the activity sets up and what destroying it tears down.
 */
package com.cyrovia.app

import android.app.NotificationManager
import app.error.PageTracker
import com.cyrovia.app.data.repository.AppLogger
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A signed-in start initialises the app's services as a sign-in does: the notification channels and the telemetry upload. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartServicesStartTest : FromStart() {
    @Test
    fun aSignedInStartMakesTheNotificationChannels() {
        val backend = TestBackend("u-player-2")
        val notifications = backend.context.getSystemService(NotificationManager::class.java)!!
        // These preconditions are checked before the activity exists, so the later assertions show
        // that setup() created the channels and initialised the logger.
        assertTrue(notifications.notificationChannels.isEmpty())
        assertFalse(AppLogger.initialized)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(notifications.notificationChannels.isNotEmpty())
        assertTrue(AppLogger.initialized)
    }

    @Test
    fun aClosedActivityLeavesNoControllerWithThePageTracker() {
        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Settling lets the screen compose, so that PageTracker receives a controller.
        ScreenReader.settle()
        assertNotNull(PageTracker.navController)
        // Destroying the activity must clear both the controller and the listener.
        activity.pause().stop().destroy()
        assertNull(PageTracker.navController)
        assertNull(PageTracker.listener)
    }
}
