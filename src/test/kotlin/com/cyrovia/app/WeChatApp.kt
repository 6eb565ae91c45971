package com.cyrovia.app

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Shadows.shadowOf

/**
 * WeChat is an outside app: the tests mark it installed in Robolectric's package manager, signed with the certificate
 * that the OpenSDK checks (WXApiImplComm.validateAppSignature), so the app's WeChat calls go through.
 */
object WeChatApp {
    fun install() {
        val certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE")
            .apply { isAccessible = true }.get(null) as String
        val app = PackageInfo().apply {
            packageName = "com.tencent.mm"
            @Suppress("DEPRECATION")
            signatures = arrayOf(Signature(certificate))
        }
        shadowOf(ApplicationProvider.getApplicationContext<android.content.Context>().packageManager).installPackage(app)
    }

    /** Waits until the app has started WeChat (a share's card) and returns the intent it was started with. */
    fun awaitSent(): Intent {
        val app = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
        var sent: Intent? = null
        TestBackend.awaitUntil("the card sent to WeChat") {
            ScreenReader.settle(200)
            sent = generateSequence { app.nextStartedActivity }.firstOrNull { it.component?.packageName == "com.tencent.mm" }
            sent != null
        }
        return sent!!
    }
}
