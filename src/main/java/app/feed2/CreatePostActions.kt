/*
 * Bundles the create-post screen's callbacks into one value: navigation, text edits, media
 * removal, topic insertion, visibility and publishing.
 */
package app.feed2

data class CreatePostActions(
    val onBack: () -> Unit,
    val onTextChange: (String) -> Unit,
    val onAddMedia: () -> Unit,
    val onRemoveImage: (Int) -> Unit,
    val onRemoveVideo: () -> Unit,
    val onInsertTopic: (String) -> Unit,
    val onVisibilityChange: (String) -> Unit,
    val onPublish: () -> Unit,
)
