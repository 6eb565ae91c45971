/*
 * Holds an immutable snapshot of what one chat page shows: title and row kind, loading and error
 * state, list items, the composer, string-keyed avatar and sender-name maps, media blur and reveal
 * state, per-media progress values, and flags that decide which header actions appear.
 */
package app.chat.ui2

internal data class ChatPageState(
    val title: String,
    val kind: ChatRowKind,
    val loading: Boolean,
    val loadError: String?,
    val items: List<ListItem>,
    val viewerId: String?,
    val avatars: Map<String, String>,
    val senderNames: Map<String, String>,
    val peerName: String?,
    val composer: ChatComposerState,
    val blurPeerMedia: Boolean,
    val revealedMedia: Set<String>,
    val showGreetingBanner: Boolean,
    val mediaProgress: Map<String, Float>,
    val circleUserStatus: String,
    val signedUpActivityIds: Set<String>,
    val showMembersAction: Boolean,
    val showMatchAction: Boolean,
    val showCircleActions: Boolean,
    val showPeerMore: Boolean,
)
