/*
 * Binds one card's id to onOpenMatch, giving a click callback with no arguments.
 */
package app.home.ui

import app.navigation.NavActionHandler
import app.ui.components.MatchCardModel

internal class StringValueAction(
    private val card: MatchCardModel,
    private val onOpenMatch: NavActionHandler,
) : () -> Unit {
    override fun invoke() {
        onOpenMatch(card.id)
    }
}
