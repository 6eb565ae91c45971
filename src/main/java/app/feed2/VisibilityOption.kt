package app.feed2

/**
 * Who may see a new post: [value] is what the post stores, [label] what the chip shows. The feed
 * shows a "public" post to everyone and any other post only to its author.
 */
enum class VisibilityOption(val label: String, val value: String) {
    PUBLIC("公开", "public"),
    PRIVATE("仅自己可见", "private"),
}
