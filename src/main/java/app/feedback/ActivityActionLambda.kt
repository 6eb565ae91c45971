/*
 * Runs one of several context-bound actions chosen by kind. These open the app's notification
 * settings screen for this package, delegate to n_2.w, make sure the cache directory exists and
 * return it, or finish the hosting activity.
 */
package app.feedback

import android.content.Context
import android.content.Intent
import app.util.findActivity
import com.google.android.gms.internal.cast.n_2
import kotlin.jvm.internal.Lambda

/** No-argument action bound to a context; [kind] selects the action. */
class ActivityActionLambda(
    @JvmField val context: Context,
    @JvmField val kind: Int
) : Lambda<Any?>(0), () -> Any? {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                // The extra carries this app's package name so the settings screen opens for this
                // app.
                intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
                intent.addFlags(268435456)
                context.startActivity(intent)
                Unit
            }
            1 -> n_2.w(context)
            2 -> {
                // Kinds 2 and 3 behave the same way. A null cacheDir throws IllegalStateException;
                // otherwise mkdirs is called and the File is returned.
                val cacheDir = context.cacheDir ?: throw IllegalStateException("cacheDir == null")
                cacheDir.mkdirs()
                cacheDir
            }
            3 -> {
                val cacheDir = context.cacheDir ?: throw IllegalStateException("cacheDir == null")
                cacheDir.mkdirs()
                cacheDir
            }
            else -> {
                // If findActivity finds no activity, nothing is finished and Unit is still
                // returned.
                context.findActivity()?.finish()
                Unit
            }
        }
    }
}
