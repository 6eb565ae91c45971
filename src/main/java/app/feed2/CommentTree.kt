/*
 * Rebuilds a nested comment tree without mutating it. One helper replaces comments with a given id
 * anywhere in the tree; the other sets the read flag on every comment. Both recurse through each
 * item's replies.
 */
package app.feed2

import com.cyrovia.app.data.model.CommentUiItem

object CommentTree {
    val sharedInstance: bi.q_2 = p8.a_2.c(CommentTreeDefaults.configure)

    /** Returns [comments] itself when no comment with [targetId] was found in the tree. */
    fun updateCommentById(
        comments: List<CommentUiItem>,
        targetId: String,
        update: (CommentUiItem) -> CommentUiItem
    ): List<CommentUiItem> {
        // Sibling comments that share targetId are all updated. A matched comment's own replies
        // are not searched.
        var changed = false
        val mapped = comments.map { c ->
            if (c.id == targetId) {
                changed = true
                update(c)
            } else {
                val mappedReplies = updateCommentById(c.replies, targetId, update)
                // This is a reference check, not equals. The recursive call returns the same list
                // when nothing below matched, so only the ancestors of a match get copied.
                if (mappedReplies !== c.replies) {
                    changed = true
                    c.copy(replies = mappedReplies)
                } else {
                    c
                }
            }
        }
        // Returning the original list keeps its identity, which is what the check above relies on.
        return if (changed) mapped else comments
    }

    /**
     * Every node is rebuilt. Ids absent from readIds get isRead false, so this overwrites flags
     * rather than merging them.
     */
    fun applyReadState(comments: List<CommentUiItem>, readIds: Set<String>): List<CommentUiItem> {
        return comments.map { item ->
            item.copy(
                isRead = readIds.contains(item.id),
                replies = applyReadState(item.replies, readIds)
            )
        }
    }
}
