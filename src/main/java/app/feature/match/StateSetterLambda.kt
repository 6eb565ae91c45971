package app.feature.match

import androidx.compose.runtime.MutableState

/**
 * Writes its two arguments into two states.
 *
 * mode 0: two numbers, stored as doubles.
 * mode 1: a photo list and an index.
 */
class StateSetterLambda(
    private val mode: Int,
    private val state1: MutableState<Any?>,
    private val state2: MutableState<Any?>,
) : (Any?, Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg0: Any?, arg1: Any?) {
        // Any mode other than 0 takes the photo branch. Both arguments are cast before either
        // state is written, so a bad cast leaves both states unchanged.
        when (mode) {
            0 -> {
                val first = (arg0 as Number).toDouble()
                val second = (arg1 as Number).toDouble()
                state1.value = first
                state2.value = second
            }
            else -> {
                val photos = (arg0 as List<Any?>)
                // Truncates toward zero, e.g. 2.7 becomes index 2.
                val index = (arg1 as Number).toInt()
                state1.value = photos
                state2.value = index
            }
        }
    }
}
