/*
 * Connects the activity editor's seven-argument submit callback to viewModel.updateActivity. It
 * adds the id of the CircleActivity it was created for, so the editor never has to supply one.
 * After the call, it clears the shared loadingState.
 */
package app.circles.ui

import android.net.Uri
import androidx.compose.runtime.MutableState
import com.cyrovia.app.data.repository.CircleActivity
import com.cyrovia.app.feature.circles.CircleDetailViewModel

internal class UpdateActivityAction(
    private val viewModel: CircleDetailViewModel,
    private val summary: CircleActivity,
    private val loadingState: MutableState<Any?>,
) : (String, String?, String?, String?, Int?, List<String>, List<Uri>) -> Unit {
    override fun invoke(
        title: String,
        description: String?,
        activityTime: String?,
        location: String?,
        maxParticipants: Int?,
        existingImageUrls: List<String>,
        imageUris: List<Uri>,
    ) {
        viewModel.updateActivity(
            activityId = summary.id,
            title = title,
            description = description,
            activityTime = activityTime,
            location = location,
            maxParticipants = maxParticipants,
            existingImageUrls = existingImageUrls,
            imageUris = imageUris,
        )
        // Set to null as soon as updateActivity returns. Nothing here waits for or checks the
        // outcome of the update.
        loadingState.value = null
    }
}
