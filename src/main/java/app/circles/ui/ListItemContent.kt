/*
 * Maps one entry of a mixed-type list to its composable, with ActivityListItemKind choosing how
 * the element at index is cast and drawn. Image and album kinds report the clicked index to
 * onOpen, while the match kind reports the MatchItem itself.
 */
package app.circles.ui

import android.net.Uri
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.home.ui.MatchCardMapper
import app.profile.ui.AlbumPhotoUi
import app.profile.ui.albumPhoto
import app.chat.ui2.ChatMemberUi
import app.ui.chat.MemberItem
import app.ui.components.MatchCard
import app.ui.components.MatchCardStyle
import com.cyrovia.app.data.remote.tcb.model.MatchItem

enum class ActivityListItemKind {
    UrlImage,
    UriImage,
    Match,
    Member,
    AlbumPhoto,
}

@Composable
fun LazyItemScope.ListItemContent(
    kind: ActivityListItemKind,
    items: List<Any?>,
    onOpen: (Any) -> Unit,
    index: Int,
) {
    // The kind must match the element type, because a mismatch makes the cast below throw.
    when (kind) {
        // Trailing slashes are removed before appending, so a URL on a listed host ending in
        // "/pic/" becomes "/pic/feed480", while a null element stays null.
        ActivityListItemKind.UrlImage -> {
            // Images on the media and share hosts are loaded in their /feed480 variant
            val url = (items[index] as String?)?.trim()?.trimEnd('/')
                ?.let { trimmed ->
                    if ((trimmed.contains("://media.courtside.example") || trimmed.contains("://share.courtside.example")) && !trimmed.contains("/feed480")) {
                        "$trimmed/feed480"
                    } else {
                        trimmed
                    }
                }
            showImageItem(url) { onOpen(index) }
        }

        ActivityListItemKind.UriImage -> {
            showImageItem(items[index] as Uri) { onOpen(index) }
        }

        ActivityListItemKind.Match -> {
            val item = items[index] as MatchItem
            MatchCard(
                match = MatchCardMapper.toMatchCard(item),
                onClick = { onOpen(item) },
                style = MatchCardStyle.Compact,
            )
        }

        ActivityListItemKind.Member -> {
            val member = items[index] as ChatMemberUi
            // Here onOpen is handed over as is, so MemberItem decides what value is passed back.
            MemberItem(member = member, onClick = onOpen)
        }

        ActivityListItemKind.AlbumPhoto -> {
            val photo = items[index] as AlbumPhotoUi
            albumPhoto(photo = photo, onClick = { onOpen(index) })
        }
    }
}
