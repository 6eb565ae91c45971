/*
 * Renders one of four certificate-form inputs as a composable, chosen by kind. It reads current
 * values from a CoachCertificationState and sends each pick to the matching callback in
 * CoachCertificationActions. It holds no state of its own, so each recomposition shows whatever
 * the state object holds at that moment.
 */
package app.coach.ui2

import androidx.compose.runtime.Composable
import app.ui.components.DropdownField
import app.ui.util.CertImagePicker

internal class CertificatePickerLambda(
    private val state: CoachCertificationState,
    private val callbacks: CoachCertificationActions,
    private val kind: Int,
) : @Composable () -> Unit {
    companion object {
        const val TYPE_DROPDOWN = 0
        const val LEVEL_DROPDOWN = 1
        const val IMAGE_PICKER = 2
        const val YEAR_DROPDOWN = 3
    }

    @Composable
    override fun invoke() {
        when (kind) {
            TYPE_DROPDOWN -> {
                DropdownField(
                    value = state.certType,
                    label = "选择证书种类",
                    onValueChange = callbacks.onPickType,
                )
            }
            LEVEL_DROPDOWN -> {
                // A blank certType, including one of only whitespace, disables the level dropdown
                // and swaps its label for a prompt to pick the type first.
                val selectedType = state.certType
                DropdownField(
                    value = state.certLevel,
                    label = if (selectedType.isBlank()) "请先选择证书种类" else "选择证书等级",
                    onValueChange = callbacks.onPickLevel,
                    isEnabled = !selectedType.isBlank(),
                )
            }
            IMAGE_PICKER -> {
                CertImagePicker(
                    selectedImage = state.certImage,
                    onImageSelected = callbacks.onPickImage,
                )
            }
            else -> {
                // This branch handles YEAR_DROPDOWN and any unrecognised kind. The year gets a
                // unit suffix, so a startYear of 2020 shows as "2020 年".
                DropdownField(
                    value = "${state.startYear} 年",
                    label = "选择年份",
                    onValueChange = callbacks.onPickYear,
                )
            }
        }
    }
}
