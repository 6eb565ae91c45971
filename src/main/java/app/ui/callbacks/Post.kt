/*
 * Holds one post id, and equal instances share the same id string.
 */
package app.ui.callbacks

data class Post(val postId: String)
