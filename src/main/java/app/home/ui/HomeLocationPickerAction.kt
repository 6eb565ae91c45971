/*
 * No-argument callback over HomeViewModel: kind 0 hides the location picker, any other kind shows
 * it.
 */
package app.home.ui

import com.cyrovia.app.feature.home.HomeViewModel

class HomeLocationPickerAction(private val viewModel: HomeViewModel, private val kind: Int) : () -> Unit {

    override fun invoke() = when (kind) {
        0 -> viewModel.hideLocationPicker()
        else -> viewModel.showLocationPicker()
    }
}
