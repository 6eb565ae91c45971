/*
 * Sends one untyped value from the certification form to CoachCertificationViewModel.updateCert,
 * with kind choosing the field it sets: 0 the level, 1 the start year, 2 the type, and any other
 * kind the image.
 */
package app.coach.ui2

import media.SelectedMedia
import com.cyrovia.app.feature.coach.CoachCertificationViewModel

class CertificationCallbacks(
    val kind: Int,
    val viewModel: CoachCertificationViewModel,
) : (Any?) -> Unit {
    override fun invoke(p: Any?) {
        when (kind) {
            0 -> viewModel.updateCert(level = p as String)
            // p must be an Int for this kind, as the other kinds need a String or a media list; a
            // wrong type throws ClassCastException at invoke time.
            1 -> viewModel.updateCert(startYear = p as Int)
            2 -> {
                val type = p as String
                // Switching to a different type clears the level; picking the same type again keeps it.
                if (type != viewModel.certType) {
                    viewModel.updateCert(type = type, level = "")
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val media = p as List<SelectedMedia>
                // Only the first selected item's uri is used; an empty list or a null uri leaves
                // the stored image as it was.
                val uri = media.firstOrNull()?.uri?.toString()
                if (uri != null) {
                    viewModel.updateCert(imageUri = uri)
                }
            }
        }
    }
}
