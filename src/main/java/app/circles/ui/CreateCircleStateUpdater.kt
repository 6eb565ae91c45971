/*
 * Applies one value to CreateCircleViewModel: variant 0 sets the public flag, and any other
 * variant takes the first selected media's uri as the avatar.
 */
package app.circles.ui

import com.cyrovia.app.feature.circles.CreateCircleViewModel
import media.SelectedMedia

private class CreateCircleStateUpdater(
    private val variant: Int,
    private val model: CreateCircleViewModel,
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (variant) {
            0 -> model.isPublic.value = value as Boolean
            else -> {
                val photos = value as List<SelectedMedia>
                // An empty selection leaves the current avatar unchanged.
                photos.firstOrNull()?.let {
                    model.avatarUri.value = it.uri
                }
            }
        }
    }
}
