package app.format

import app.ui.theme.ShadowTokens

/** How strongly each kind of surface casts its shadow (1 = the level as defined). */
object ShadowDefaults {
    const val Card = ShadowTokens.card
}
