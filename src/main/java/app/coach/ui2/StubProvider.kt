/*
 * Zero-argument provider that returns a new null-holding mutable state for index 0 and Unit for
 * every other index.
 */
package app.coach.ui2

import androidx.compose.runtime.mutableStateOf

class StubProvider(private val index: Int) : Function0<Any?> {

    override fun invoke(): Any {
        return when (index) {
            0 -> mutableStateOf<Any?>(null)
            else -> Unit
        }
    }

    /**
     * Seven shared instances cover indexes 0 to 6, and only firstProvider yields a state object.
     */
    companion object {
        val firstProvider = StubProvider(0)
        val secondProvider = StubProvider(1)
        val thirdProvider = StubProvider(2)
        val fourthProvider = StubProvider(3)
        val fifthProvider = StubProvider(4)
        val sixthProvider = StubProvider(5)
        val seventhProvider = StubProvider(6)
    }
}
