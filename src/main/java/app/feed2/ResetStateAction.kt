/*
 * Resets one MutableState to a fixed value chosen by index, so a single class can serve many
 * callbacks. Most indices write null, true, false, an empty string or a ResetFilter of four nulls.
 * Index 10 only reads the current value and returns it. Indices 12 and 13 zoom the HuaweiMap held
 * in the state in or out, and 17 and 20 go through setSwitchValue and setToggleValue. Any index
 * outside 0 to 28 sets true.
 */
package app.feed2

import androidx.compose.runtime.MutableState
import com.huawei.hms.maps.CameraUpdateFactory
import com.huawei.hms.maps.HuaweiMap
import filter.ResetFilter
import settings.setSwitchValue
import settings.setToggleValue

class ResetStateAction(
    val state: MutableState<Any?>,
    val index: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        when (index) {
            0 -> state.value = null
            1 -> state.value = null
            2 -> state.value = true
            3 -> state.value = false
            4 -> state.value = null
            5 -> state.value = true
            6 -> state.value = null
            7 -> state.value = false
            8 -> state.value = ResetFilter(null, null, null, null)
            9 -> state.value = true
            // Reads the current value instead of resetting it.
            10 -> return state.value
            11 -> state.value = ""
            12 -> {
                // A null map is skipped; a value of any other type throws ClassCastException at
                // this cast.
                val huaweiMap = state.value as HuaweiMap?
                huaweiMap?.moveCamera(CameraUpdateFactory.zoomIn())
            }
            13 -> {
                val huaweiMap = state.value as HuaweiMap?
                huaweiMap?.moveCamera(CameraUpdateFactory.zoomOut())
            }
            14 -> state.value = false
            15 -> state.value = false
            16 -> state.value = false
            17 -> state.setSwitchValue(false)
            18 -> state.value = null
            19 -> state.value = null
            20 -> state.setToggleValue(false)
            21 -> state.value = false
            22 -> state.value = false
            23 -> state.value = null
            24 -> state.value = null
            25 -> state.value = null
            26 -> state.value = false
            27 -> state.value = false
            28 -> state.value = false
            else -> state.value = true
        }
        // Every index except 10 returns Unit, not the value just written.
        return Unit
    }
}
