/*
 * Reports whether the device runs Tiramisu or a Tiramisu preview, and, on API 30 and later,
 * queries SDK extension versions for four numbers when the object is first used, discarding every
 * result.
 */
package app.compat

import android.os.ext.SdkExtensions
import android.os.Build
import java.util.Locale

object BuildCompat {
    /**
     * Preview builds report the previous SDK level with a codename other than REL; the codename
     * comparison is a string comparison, so any codename that sorts at or after TIRAMISU counts.
     */
    val isAtLeastTiramisu: Boolean get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ||
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU - 1 && Build.VERSION.CODENAME != "REL" &&
                    Build.VERSION.CODENAME.uppercase(Locale.ROOT) >= "TIRAMISU")

    init {
        // Passes each of these version numbers to the helper once, when the class loads.
        if (Build.VERSION.SDK_INT >= 30) SdkExtensions.getExtensionVersion(30)

        if (Build.VERSION.SDK_INT >= 30) SdkExtensions.getExtensionVersion(31)

        if (Build.VERSION.SDK_INT >= 30) SdkExtensions.getExtensionVersion(33)

        if (Build.VERSION.SDK_INT >= 30) SdkExtensions.getExtensionVersion(1000000)
    }
}
