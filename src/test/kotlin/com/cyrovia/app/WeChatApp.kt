package com.cyrovia.app

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** WeChat as a test plays it: installed in Robolectric's package manager, signed with the certificate the OpenSDK checks. */
object WeChatApp {
    fun install() {
        // The OpenSDK's own copy of WeChat's certificate, which it compares the installed app's signature with.
        val certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE").apply { isAccessible = true }.get(null) as String
        val app = PackageInfo().apply {
            packageName = "com.tencent.mm"
            @Suppress("DEPRECATION")
            signatures = arrayOf(Signature(certificate))
            applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm"; enabled = true }
        }
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(app)
    }
}
