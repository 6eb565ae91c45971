/*
 * Checks a list of runtime permissions and either opens the evidence picker for a report or, if
 * any permission is missing, sets a state flag.
 */
package app.action

import android.content.Context
import com.cyrovia.app.data.repository.launchEvidencePicker
import com.cyrovia.app.feature.report.ReportViewModel
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat

class ImagePickerAction(val permissions: List<String>, val context: Context, val viewModel: ReportViewModel, val grantedState: MutableState<Boolean>) : () -> Any? {
    // Opens the picker only when every permission is granted; otherwise flags the state
    override operator fun invoke(): Any? {
        // 0 is PERMISSION_GRANTED; an empty list passes, since all is true when there are no
        // elements.
        if (permissions.all { ContextCompat.checkSelfPermission(context, it) == 0 }) {
            launchEvidencePicker(context, viewModel)
        } else {
            grantedState.value = true
        }
        return Unit
    }
}
