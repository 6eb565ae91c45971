/*
 * Invokes one PostDetailActions callback for a comment, chosen by a fixed action index.
 */
package app.feed2

import com.cyrovia.app.data.model.CommentUiItem

// 评论项各操作的点击回调，按 actionIndex 分发
class CommentActionLambda(
    val callbacks: PostDetailActions,
    val item: CommentUiItem,
    val actionIndex: Int,
) : () -> Unit {

    override fun invoke() {
        // Indices 2 and 3 both reply; anything outside 0–4, negatives included, opens the menu.
        when (actionIndex) {
            0 -> callbacks.onLikeComment(item.id)
            1 -> callbacks.onAuthorClick(item.userId)
            2 -> callbacks.onReplyComment(item)
            3 -> callbacks.onReplyComment(item)
            4 -> callbacks.onCommentLongPress(item)
            else -> callbacks.onCommentMenuClick(item)
        }
    }
}
