package app.theme

/** The colour an elevation's shadow is cast in: the theme's shadow colour, or the ball colour as a glow. */
enum class DetailFilter { Shadow, Ball }
