/*
 * Immutable data for one FAQ entry, keyed by its category.
 */
package app.feedback2

data class FaqItem(
    val id: FaqCategory,
    val title: String,
    val subtitle: String,
    val content: String?,
    val externalUrl: String?,
)
