/*
 * Sends a sign_up analytics event at most once per user ID, and only for accounts created near the
 * current time. Reported IDs stay in a shared set that is only ever added to.
 */
package app.ui

import android.util.Log
import analytics.Analytics
import com.cyrovia.app.data.repository.AppLogger

object SignUpTracker {
    @JvmField
    val signedUpUserIds = LinkedHashSet<String>()

    @JvmStatic
    fun trackSignUp(userId: String, loginTime: Long, method: String) {
        val now = System.currentTimeMillis()
        // A creation time of zero or less is skipped.
        if (loginTime <= 0) return

        // 创建时间距今在 -5 分钟到 10 分钟之间视为新用户
        if (now - loginTime in (-5 * 60 * 1000L)..<(10 * 60 * 1000L + 1)) {
            // add returns false for an ID already present, and the lock guards concurrent callers.
            val isNewUser = synchronized(signedUpUserIds) {
                signedUpUserIds.add(userId)
            }
            if (isNewUser) {
                val params = mapOf("method" to method)
                // The ID stays recorded even when the event is dropped for missing consent, so it
                // is never sent later.
                if (!AppLogger.privacyAgreed) {
                    Log.v("AnalyticsManager", "Dropped behavior event before privacy agreement: " + "sign_up")
                    return
                }
                Analytics.track("sign_up", params)
            }
        }
    }
}
