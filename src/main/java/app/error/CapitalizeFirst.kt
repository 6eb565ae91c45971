/*
 * Uppercases the first character with the root locale; empty input returns unchanged.
 */
package app.error

import java.util.Locale

object CapitalizeFirst : (String) -> String {
    override fun invoke(s: String): String {
        if (s.isEmpty()) return s
        return s[0].toString().uppercase(Locale.ROOT) + s.substring(1)
    }
}
