/*
 * Forwards an activity's title, content, location, note, maximum and URIs to one of two view
 * models chosen by the variant, then sets the shared state to false.
 */
package app.circles.ui

import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.lifecycle.ViewModel
import app.chat.ui.MatchHelpers
import com.cyrovia.app.feature.circles.CircleDetailViewModel
import com.cyrovia.app.feature.messages.ChatViewModel

private class ActivityCreator(
    private val variant: Int,
    private val target: ViewModel,
    private val state: MutableState<Any?>,
) : (String, String?, String?, String?, Int?, List<MatchHelpers>, List<Uri>) -> Unit {

    override fun invoke(
        title: String,
        content: String?,
        location: String?,
        note: String?,
        max: Int?,
        help: List<MatchHelpers>,
        uris: List<Uri>,
    ) {
        // Variant 0 casts the target to CircleDetailViewModel, and any other value casts it to
        // ChatViewModel, so a mismatched target throws ClassCastException before the state is
        // written.
        when (variant) {
            0 -> {
                (target as CircleDetailViewModel).createActivity(title, content, location, note, max, uris)
                (state as MutableState<Boolean?>).value = false
            }
            else -> {
                (target as ChatViewModel).createCircleActivity(title, content, location, note, max, uris)
                (state as MutableState<Boolean?>).value = false
            }
        }
    }
}
