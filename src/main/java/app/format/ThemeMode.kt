package app.format

/**
 * Appearance setting. [key] is the value stored under "theme_mode" in the "tm_appearance"
 * preferences; [label] is the option text on the privacy and safety screen.
 */
enum class ThemeMode(val key: String, val label: String) {
    SYSTEM("system", "跟随系统"),
    LIGHT("light", "浅色"),
    DARK("dark", "深色");

    companion object {
        /** Every mode in declaration order; ThemeRepository matches the stored key against it. */
        @JvmField
        val entryList: List<ThemeMode> = entries
    }
}
