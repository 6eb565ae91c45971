package app.ui.theme

/** How strongly each kind of surface casts its elevation's shadow (1 = the level as defined). */
object ShadowTokens {
    const val toast = 1f
    const val card = 1f
    const val dialog = 1f
}
