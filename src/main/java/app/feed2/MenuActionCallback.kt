/*
 * Routes a menu tap to DiscoverFeedActions by kind: 0 opens the post, 1 likes it, and any other
 * value opens its author.
 */
package app.feed2

class MenuActionCallback(private val handlers: DiscoverFeedActions, private val target: TripleCallContinuation, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            // target must be a KeyedCallContinuation at runtime, or the cast throws
            // ClassCastException.
            0 -> handlers.onOpenPost((target as KeyedCallContinuation).post.id)
            1 -> handlers.onLike((target as KeyedCallContinuation).post.id)
            else -> handlers.onAuthor((target as KeyedCallContinuation).post.authorId)
        }
    }
}
