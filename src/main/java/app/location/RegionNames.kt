/*
 * Normalizes region names by removing spaces and newlines, then at most one trailing
 * administrative suffix, so "X省" and "X" compare equal.
 */
package app.location

object RegionNames {

    /**
     * Order matters because the first match wins: longer suffixes come before "自治区", which they
     * end with.
     */
    val REGION_SUFFIXES = listOf(
        "特别行政区", "维吾尔自治区", "壮族自治区", "回族自治区",
        "自治区", "自治州", "地区", "盟",
        "省", "市"
    )

    fun normalizeRegion(name: String): String {
        var normalized = name.replace(" ", "").replace("\n", "")
        if (normalized.isEmpty()) return ""

        // Strip the first matching administrative suffix, keeping at least one character
        for (suffix in REGION_SUFFIXES) {
            // The length check keeps a name that is only a suffix, so "市" stays "市".
            if (normalized.endsWith(suffix) && normalized.length > suffix.length) {
                normalized = normalized.dropLast(suffix.length)
                break
            }
        }
        return normalized
    }

    /**
     * Two inputs made only of spaces both normalize to "" and compare equal.
     */
    fun sameRegion(lhs: String, rhs: String): Boolean {
        val na = normalizeRegion(lhs)
        val nb = normalizeRegion(rhs)
        return na == nb
    }
}
