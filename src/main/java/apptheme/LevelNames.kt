package apptheme

import app.feedback2.FaqContent

/** The short label of a numeric rating, from the help page's level list; null for a rating it doesn't list. */
object LevelNames {
    fun titleFor(level: Double?): String? =
        level?.let { rating -> FaqContent.levels.firstOrNull { it.value.toDoubleOrNull() == rating }?.title }
}
