/*
 * Renders one of two circle-creation text fields picked by variant, taking its value from a
 * CreateCircleState and its change callback from CreateCircleActions.
 */
package app.circles.ui

import androidx.compose.runtime.Composable
import com.cyrovia.app.ui.components.NumberTextField

class CircleSettingsFieldsLambda(
    private val textStyles: CreateCircleState,
    private val fieldState: CreateCircleActions,
    private val variant: Int
) {
    @Composable
    operator fun invoke() {
        when (variant) {
            // Variant 0 gives the single-line name field, capped at 30 characters. Every other
            // variant gives the description field, up to 200 characters over at most three lines.
            0 -> NumberTextField(
                value = textStyles.name,
                onValueChange = fieldState.onNameChange,
                placeholder = "如：周末网球小分队",
                maxLength = 30
            )
            else -> NumberTextField(
                value = textStyles.description,
                onValueChange = fieldState.onDescriptionChange,
                placeholder = "选填",
                maxLength = 200,
                singleLine = false,
                maxLines = 3
            )
        }
    }
}
