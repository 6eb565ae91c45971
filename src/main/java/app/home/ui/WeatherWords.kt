package app.home.ui

internal object WeatherWords {
    val WEATHER_KEYWORDS = listOf("雨", "雪", "雷", "冰雹", "沙", "尘", "雾", "霾")

    // Reads the first run of digits (with an optional leading minus sign) from the trimmed text.
    fun parseLeadingInt(raw: String): Int? {
        if (raw.isBlank()) return null
        val sb = StringBuilder()
        var started = false
        for (ch in raw.trim()) {
            // Text before the first digit is skipped, and the digit run stops at the next other
            // character, so "  23°C" gives 23.
            if ((ch == '-' && !started && sb.isEmpty())) {
                sb.append(ch)
                continue
            }
            if (ch.isDigit()) {
                started = true
                sb.append(ch)
            } else if (started) {
                break
            }
        }
        // Null when no digit was read, as for "-", or when the digits overflow Int.
        return sb.toString().toIntOrNull()
    }
}
