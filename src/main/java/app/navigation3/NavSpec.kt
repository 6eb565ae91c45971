/*
 * Packs many navigation builder lambdas into one function class, where an integer variant picks
 * the builder type that the untyped scope is cast to and what is set on it. Argument variants mark
 * a NavArgumentBuilder nullable, pop-up variants make a PopUpToBuilder inclusive, and navigate
 * variants call popUpTo on a NavOptionsBuilder with a fixed route and another companion instance
 * as the inner rule.
 */
package app.navigation3

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.PopUpToBuilder

/**
 * Callers must pass the builder type their variant expects, or the cast in invoke throws
 * ClassCastException.
 */
class NavSpec(
    private val variant: Int,
) : (Any) -> Unit {
    override fun invoke(scope: Any) {
        when (variant) {
            // These variants, and 29 through the else branch, only make the argument nullable.
            0,
            1,
            2,
            3,
            4,
            5,
            6,
            11,
            12,
            15,
            16,
            17,
            19,
            20,
            22,
            23,
            28 -> (scope as NavArgumentBuilder).nullable = true

            // A missing argument reads as an empty string rather than null.
            7, 8 -> (scope as NavArgumentBuilder).apply {
                nullable = true
                defaultValue = ""
            }

            // Serves as the inner rule of a popUpTo call, so the target route is popped along with
            // everything above it.
            9,
            13,
            18,
            21,
            24,
            26 -> (scope as PopUpToBuilder).apply {
                inclusive = true
            }

            // Pops back to coach_certification and removes that entry too, because variant 9 sets
            // inclusive.
            10 -> (scope as NavOptionsBuilder).popUpTo("coach_certification", popUpToRoot)

            14 -> (scope as NavOptionsBuilder).popUpTo("coach_series_edit?seriesId={seriesId}", popUpToSeries)

            25 -> (scope as NavOptionsBuilder).popUpTo("submit_feedback", popUpToSubmit)

            // Variant 27, held as navigateSubmitFeedback, pops up to submit_feedback_verdict and
            // removes it through variant 26.
            27 -> (scope as NavOptionsBuilder).popUpTo("submit_feedback_verdict", popUpToVerdictB)

            else -> (scope as NavArgumentBuilder).nullable = true
        }
    }

    /**
     * invoke reads some of these instances as inner popUpTo rules, so changing one pop-up variant
     * also changes the navigate variants that use it.
     */
    companion object {
        val idArgument = NavSpec(0)
        val targetArgument = NavSpec(1)
        val sessionArgument = NavSpec(2)
        val seriesArgument = NavSpec(3)
        val feedbackArgument = NavSpec(4)
        val studentArgument = NavSpec(5)
        val certificateArgument = NavSpec(6)
        val defaultStringArgument = NavSpec(7)
        val defaultStringArgumentB = NavSpec(8)
        val popUpToRoot = NavSpec(9)
        val navigateCertification = NavSpec(10)
        val certificateArgumentB = NavSpec(11)
        val seriesArgumentB = NavSpec(12)
        val popUpToSeries = NavSpec(13)
        val navigateSeriesEdit = NavSpec(14)
        val sessionArgumentB = NavSpec(15)
        val feedbackArgumentB = NavSpec(16)
        val studentArgumentB = NavSpec(17)
        val popUpToFeedback = NavSpec(18)
        val idArgumentB = NavSpec(19)
        val targetArgumentB = NavSpec(20)
        val popUpToVerdict = NavSpec(21)
        val idArgumentC = NavSpec(22)
        val targetArgumentC = NavSpec(23)
        val popUpToSubmit = NavSpec(24)
        val navigateSubmitFeedback = NavSpec(27)
        val popUpToVerdictB = NavSpec(26)
        val navigateSubmitVerdict = NavSpec(25)
        val feedbackArgumentC = NavSpec(28)
        val defaultArgument = NavSpec(29)
    }
}
