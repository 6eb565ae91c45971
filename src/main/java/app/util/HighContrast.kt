package app.util

import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.provider.Settings

/** The system's "high contrast text" accessibility setting (Settings.Secure). */
private const val HIGH_TEXT_CONTRAST = "high_text_contrast_enabled"

/** True when the user has turned on high contrast text in the system accessibility settings. */
fun isHighContrastEnabled(context: Context): Boolean =
    Settings.Secure.getInt(context.contentResolver, HIGH_TEXT_CONTRAST, 0) == 1

/**
 * Calls [onChange] with the new value whenever the high contrast setting changes. Returns the
 * function that unregisters the observer.
 */
fun observeHighContrast(context: Context, onChange: (Boolean) -> Unit): () -> Unit {
    val resolver = context.contentResolver
    val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            onChange(isHighContrastEnabled(context))
        }
    }
    resolver.registerContentObserver(Settings.Secure.getUriFor(HIGH_TEXT_CONTRAST), false, observer)
    return { resolver.unregisterContentObserver(observer) }
}
