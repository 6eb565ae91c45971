/*
 * Keeps a string's first 40 code points at most.
 */
package app.chat.ui

fun truncateCodePoints(value: String): String {
    if (value.length <= 40) return value

    var end = 0
    var codePointCount = 0
    while (end < value.length && codePointCount < 40) {
        // A surrogate pair advances two chars, staying whole.
        end += Character.charCount(value.codePointAt(end))
        codePointCount++
    }
    return value.substring(0, end)
}
