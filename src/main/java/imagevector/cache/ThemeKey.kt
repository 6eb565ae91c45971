/*
 * Cache key made of a theme and a resource id. The same id under two different themes gives two
 * distinct keys.
 */
package imagevector.cache

import android.content.res.Resources

/**
 * A key pairing a [Resources.Theme] with a resource id.
 */
internal class ThemeKey(
    val theme: Resources.Theme,
    val id: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ThemeKey) return false
        return theme == other.theme && id == other.id
    }

    /**
     * Combines the fields as the theme's hash times 31, plus the id.
     */
    override fun hashCode(): Int {
        var result = theme.hashCode() * 31
        return result + id.hashCode()
    }

    override fun toString(): String {
        return "Key(theme=$theme, id=$id)"
    }
}
