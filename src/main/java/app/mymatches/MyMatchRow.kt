/*
 * An immutable row model with a nullable price and three flags for reconfirm, feedback and
 * dimming.
 */
package app.mymatches

data class MyMatchRow(
    val id: String,
    val title: String,
    val cover: Int,
    val meta: String,
    val tags: List<String>,
    val price: String?,
    val showReconfirm: Boolean,
    val showFeedback: Boolean,
    val dimmed: Boolean,
)
