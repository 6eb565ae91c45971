package app.format

import java.util.Locale

/** NTRP ratings as the cards show them. */
object NtrpLevels {
    /** One decimal, e.g. 3.5 gives "3.5". */
    fun format(value: Double): String = String.format(Locale.US, "%.1f", value)

    /** "NTRP 3.5"; no rating (null or not above zero) gives null, so the card leaves it out. */
    fun label(ntrp: Double?): String? = ntrp?.takeIf { it > 0.0 }?.let { "NTRP " + format(it) }
}
