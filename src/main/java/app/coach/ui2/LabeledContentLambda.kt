/*
 * A no-argument composable that draws either a credit label or a match-count badge. Which one is
 * fixed by the public constructor the caller uses; the two constructors differ only in parameter
 * order, and kind is never passed directly.
 */
package app.coach.ui2

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.util.CreditLabel
import app.ui.components.MatchCountBadge

internal class LabeledContentLambda private constructor(
    private val kind: Int,
    private val size: Int,
    private val weight: Int,
    private val label: String,
    private val modifier: Modifier,
) : @Composable () -> Unit {
    companion object {
        const val CREDIT_LABEL = 0
        const val MATCH_BADGE = 1
    }

    constructor(size: Int, weight: Int, label: String, modifier: Modifier, unused: Int) :
        this(MATCH_BADGE, size, weight, label, modifier)

    // for CREDIT_LABEL, weight carries the caller's change flags
    constructor(modifier: Modifier, label: String, size: Int, weight: Int) :
        this(CREDIT_LABEL, size, weight, label, modifier)

    @Composable
    override fun invoke() {
        when (kind) {
            // The credit label uses size as its credit count and does not pass weight on. The
            // badge uses size as its count and weight as its color.
            CREDIT_LABEL -> CreditLabel(credits = size, modifier = modifier, text = label)
            else -> MatchCountBadge(count = size, color = weight, text = label, modifier = modifier)
        }
    }
}
