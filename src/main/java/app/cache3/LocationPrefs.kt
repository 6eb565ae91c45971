/*
 * Keeps the gps_auto_locate flag in the location_prefs SharedPreferences with a default of true,
 * and mirrors it in a StateFlow for observers.
 */
package app.cache3

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * 定位相关的小偏好（如 GPS 是否自动定位），存于普通 SharedPreferences。
 */
class LocationPrefs(
    private val context: Context,
) {
    val prefs: SharedPreferences by lazy {
        context.getSharedPreferences("location_prefs", Context.MODE_PRIVATE)
    }

    private val gpsAutoLocateState: MutableStateFlow<Boolean> by lazy {
        MutableStateFlow(prefs.getBoolean("gps_auto_locate", true))
    }

    val gpsAutoLocate: StateFlow<Boolean> get() = gpsAutoLocateState

    /**
     * Persists the flag with apply, which writes to disk asynchronously, then pushes the value to
     * collectors of gpsAutoLocate.
     */
    fun setGpsAutoLocate(enabled: Boolean) {
        prefs.edit().putBoolean("gps_auto_locate", enabled).apply()
        gpsAutoLocateState.value = enabled
    }
}
