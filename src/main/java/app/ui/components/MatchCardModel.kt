/*
 * Holds the display data for one match card; joinedCount defaults to the size of people, and
 * together with capacity it gives the derived spotsLeft.
 */
package app.ui.components

data class MatchCardModel(
    val id: String,
    val title: String,
    val cover: Int?,
    val venue: String,
    val distance: String?,
    val time: String,
    val tags: List<String> = emptyList(),
    val people: List<String> = emptyList(),
    val joinedCount: Int = people.size,
    val capacity: Int,
    val price: String?,
    val priceSuffix: String? = "/\u4eba",
    val originalPrice: String? = null,
    val live: Boolean = false,
    val theme: String? = null,
) {
    /**
     * Clamped at zero so an overbooked match shows 0: capacity 4 with joinedCount 6 gives 0, not
     * -2.
     */
    val spotsLeft: Int
        get() {
            val remaining = capacity - joinedCount
            return if (remaining < 0) 0 else remaining
        }
}
