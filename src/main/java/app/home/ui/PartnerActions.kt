/*
 * No-argument callback over PartnerViewModel: kind 0 saves the slogan, 1 calls setMyPublic(true),
 * any other kind calls setMyPublic(false).
 */
package app.home.ui

import com.cyrovia.app.feature.partner.PartnerViewModel

class PartnerActions(private val viewModel: PartnerViewModel, private val kind: Int) : () -> Unit {

    override fun invoke() = when (kind) {
        0 -> viewModel.saveSlogan()
        1 -> viewModel.setMyPublic(true)
        else -> viewModel.setMyPublic(false)
    }
}
