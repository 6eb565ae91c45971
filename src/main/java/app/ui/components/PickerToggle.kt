/*
 * Builds a click action over a ViewState and a CoroutineScope. The public constructor used fixes
 * the behaviour, and the two constructors differ only in parameter order.
 */
package app.ui.components

import app.viewmodel.ViewState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.functions.Function0

class PickerToggle private constructor(private val variant: Int, private val state: ViewState, private val scope: CoroutineScope, private val onComplete: Function0<Unit>) : Function0<Unit> {

    constructor(scope: CoroutineScope, onComplete: Function0<Unit>, state: ViewState) : this(0, state, scope, onComplete)

    constructor(state: ViewState, scope: CoroutineScope, onComplete: Function0<Unit>) : this(1, state, scope, onComplete)

    override fun invoke() {
        // Variant 0 launches close and calls onComplete at once, without waiting for the close to
        // finish. Variant 1 closes only when currentValue is Open and otherwise calls onComplete.
        when(variant) {
            0 -> {
                scope.launch { state.close() }
                onComplete()
            }
            else -> {
                if (state.currentValue.value == ChipOptions.Open) {
                    scope.launch { state.close() }
                } else {
                    onComplete()
                }
            }
        }
    }
}
