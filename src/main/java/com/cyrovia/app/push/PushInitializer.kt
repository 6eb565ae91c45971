/*
 * Runs the vendor push SDK setup that matches the ROM detected on the device. A volatile flag with
 * double-checked locking makes later calls return early once a pass completes. A device whose
 * provider has no branch here is still marked initialized.
 */
package com.cyrovia.app.push

import android.content.Context
import com.cyrovia.app.push.vendor.HmsPushInitializer
import com.cyrovia.app.push.vendor.HonorPushInitializer
import com.cyrovia.app.push.vendor.MiPushInitializer
import com.cyrovia.app.push.vendor.OppoPushInitializer
import com.cyrovia.app.push.vendor.VivoPushInitializer

object PushInitializer {
  @Volatile private var initialized = false

  fun initIfReady(context: Context) {
    if (initialized) return
    synchronized(this) {
      if (initialized) return
      val appCtx = context.applicationContext
      when (RomDetector.detect()) {
        PushProvider.HUAWEI -> HmsPushInitializer.init(appCtx)
        PushProvider.HONOR -> HonorPushInitializer.init(appCtx)
        PushProvider.XIAOMI -> MiPushInitializer.init(appCtx)
        PushProvider.OPPO -> OppoPushInitializer.init(appCtx)
        PushProvider.VIVO -> VivoPushInitializer.init(appCtx)
        else -> Unit
      }
      // If a vendor init throws, this line is skipped, so the next call tries again.
      initialized = true
    }
  }
}
