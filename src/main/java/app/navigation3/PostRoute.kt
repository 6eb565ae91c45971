/*
 * Navigation link to one post, keyed by postId; equality and hash use postId alone, so links to
 * the same post compare equal.
 */
package app.navigation3

public data class PostRoute(
  public val postId: String,
) : AppLink {
  public override fun toString(): String = "Post(postId=$postId)"

  public override fun hashCode(): Int = postId.hashCode()

  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is PostRoute) return false
    if (postId != other.postId) return false
    return true
  }
}
