/*
 * Semantics blocks for the step indicator. The two public constructors differ only in argument
 * order and select variant 0 or 1. Variant 0 sets a content description plus a progress value, and
 * variant 1 sets a state description instead.
 */
package app.ui.components

import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.stateDescription

class SemanticsDescriptionLambda private constructor(
    val variant: Int,
    val contentDescription: String,
    val currentStep: Int,
    val steps: List<String>
) : (SemanticsPropertyReceiver) -> Unit {

    constructor(contentDescription: String, currentStep: Int, steps: List<String>) :
        this(0, contentDescription, currentStep, steps)

    constructor(contentDescription: String, steps: List<String>, currentStep: Int) :
        this(1, contentDescription, currentStep, steps)

    override fun invoke(`$this$semantics`: SemanticsPropertyReceiver) {
        when (variant) {
            0 -> {
                `$this$semantics`.contentDescription = this.contentDescription
                // Progress is one-based, so currentStep 1 with four steps reports 2 in the range
                // 1..4.
                `$this$semantics`.progressBarRangeInfo = ProgressBarRangeInfo(
                    (currentStep + 1).toFloat(),
                    1.0f..steps.size.toFloat()
                )
            }
            else -> {
                // getOrNull drops an out-of-range step name. ("Step", ["A","B"], 1) gives
                // "Step，B", while index 5 gives just "Step".
                `$this$semantics`.stateDescription =
                    listOfNotNull(this.contentDescription, steps.getOrNull(currentStep)).joinToString("，")
            }
        }
    }
}
