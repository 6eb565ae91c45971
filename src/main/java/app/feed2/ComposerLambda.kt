/*
 * A callable whose behaviour depends on kind. Kind 0 updates the comment whose id equals prefix in
 * a list argument, using callback. Other kinds pass prefix plus the string argument to callback.
 */
package app.feed2

import com.cyrovia.app.data.model.CommentUiItem

class ComposerLambda(
    private val kind: Int,
    private val prefix: String,
    private val callback: (Any?) -> Any?
) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> return CommentTree.updateCommentById((p1 as List<CommentUiItem>), prefix) { callback(it) as CommentUiItem }
            else -> {
                callback(prefix + (p1 as String))
                return Unit
            }
        }
    }
}
