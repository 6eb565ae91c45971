/*
 * Holds a tag, its display label and an integer count.
 */
package app.profile

data class ProfileTagCount(
    val tag: String,
    val label: String,
    val count: Int
)
