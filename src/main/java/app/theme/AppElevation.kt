package app.theme

import tokens.Elevations

/** The elevation level each kind of surface casts, under the name the placeholders import. */
object AppElevation {
    val Card = Elevations.card
}
