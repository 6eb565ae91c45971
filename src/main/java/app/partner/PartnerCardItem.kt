/*
 * Pairs a buddy card model with its primary button's label and enabled flag.
 */
package app.partner

import app.ui.components.BuddyCardModel

internal data class PartnerCardItem(
    val model: BuddyCardModel,
    val primaryText: String,
    val primaryEnabled: Boolean
)
