package app.ui.components

/** The two rest positions of a swipe-to-reveal row: closed, or open with its actions showing. */
enum class ChipOptions { Closed, Open }
