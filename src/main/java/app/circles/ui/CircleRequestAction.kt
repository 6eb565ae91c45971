/*
 * Turns a variant into an action code and runs the repository's member action for the model's
 * circle on the IO dispatcher.
 */
package app.circles.ui

import com.cyrovia.app.data.repository.CircleMemberAction
import com.cyrovia.app.feature.circles.CircleSettingsViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CircleRequestAction(model: CircleSettingsViewModel, requestId: String, variant: Int) {
    // Variants 0 and 1 pass through unchanged; any other value, such as 2 or -1, becomes 3.
    val action = when (variant) {
        0 -> 0
        1 -> 1
        else -> 3
    }
    withContext(Dispatchers.IO) {
        model.repository.run { CircleMemberAction(model.circleId, requestId, action) }
    }
}
