/*
 * Adapts a FeedSearchActions owner into a one-argument function: kind 0 runs a search, and any
 * other kind reads the argument as an index into filterOptions.
 */
package app.feed2

private class DiscoverFeedCallback(
    private val owner: FeedSearchActions,
    private val kind: Int,
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        when (kind) {
            0 -> owner.onSearch()
            else -> {
                val idx = (value as Number).toInt()
                owner.onFilter(filterOptions[idx].value)
            }
        }
    }
}
