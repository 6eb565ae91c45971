/*
 * A Keyed wrapper for a discover card; for example, card id 5 gives the key post_5.
 */
package app.feed2

data class PostItem(
    val card: DiscoverCardModel
) : Keyed {
    override val key: String = "post_${card.id}"

    override fun toString(): String = "Post(card=$card)"
}
