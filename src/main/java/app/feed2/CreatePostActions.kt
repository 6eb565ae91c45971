package app.feed2

import app.action.DeferredAction
import app.di.factory.NavigationAction

/**
 * Groups the create-post screen's callbacks so they can be passed around as one value.
 */
data class CreatePostActions(
    val onBack: NavigationAction,
    val onTextChange: (String) -> Unit,
    val onAddMedia: AddMediaAction,
    val onRemoveImage: (Int) -> Unit,
    val onRemoveVideo: () -> Unit,
    val onInsertTopic: (String) -> Unit,
    val onVisibilityChange: (String) -> Unit,
    val onPublish: DeferredAction,
)
