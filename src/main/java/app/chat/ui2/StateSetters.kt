package app.chat.ui2

import androidx.compose.runtime.MutableState

/** Writes a switch's state (the setter that the sheets' toggles call). */
fun <T> MutableState<T>.setSwitchValue(value: T) {
    this.value = value
}

/** Writes a toggle's state (the setter that the sheets' toggles call). */
fun <T> MutableState<T>.setToggleValue(value: T) {
    this.value = value
}
