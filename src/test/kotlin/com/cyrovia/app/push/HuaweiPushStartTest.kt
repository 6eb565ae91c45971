/*
 * Starts the app as u-player-2 on a device that reports HUAWEI as its maker, with the notification
 * permission granted. It then waits until the back end holds a huawei push token for that user.
 * Finally it checks the token the app kept in local preferences.
 */
package com.cyrovia.app.push

import android.Manifest
import android.app.Application
import android.os.Build
import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.TestBackend
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

/** From the start on a HUAWEI phone: HMS push takes the app id from agconnect-services.json, and its token is stored for the user. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class HuaweiPushStartTest : FromStart() {
    @Test
    fun aHuaweiPhoneStoresItsHmsToken() {
        // The maker is set before MainActivity is built, so any maker check done at launch sees
        // HUAWEI.
        ReflectionHelpers.setStaticField(Build::class.java, "MANUFACTURER", "HUAWEI")
        val backend = TestBackend("u-player-2")
        // The permission is granted up front, so registration does not depend on a runtime prompt.
        shadowOf(backend.context as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        TestBackend.awaitUntil("the HMS token stored for the player") {
            TestBackend.server.store.documents("69213bf90008f76dea4c", "push_tokens")
                .any { it.get("user_id").asString == "u-player-2" && it.get("provider").asString == "huawei" }
        }
        // The !! fails the test if no token was saved; a saved token must begin with hms-.
        assertTrue(backend.context.getSharedPreferences("hms_stand_in", 0).getString("token", null)!!.startsWith("hms-"))
    }
}
