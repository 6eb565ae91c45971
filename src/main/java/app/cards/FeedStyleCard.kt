package app.cards

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.feed2.FeedPostHelper
import app.feed2.PostCard
import app.feed2.UnfavoriteButton
import com.cyrovia.app.data.model.FeedUiItem

/**
 * A favourite post in the feed's card style: the feed tab's post card, with the unfavourite
 * button over its top end corner.
 */
@Composable
fun FeedStyleCard(
    post: FeedUiItem,
    onClick: () -> Unit,
    onAuthorClick: () -> Unit,
    onLikeClick: () -> Unit,
    onUnfavoriteClick: () -> Unit,
) {
    Box {
        PostCard(FeedPostHelper.toCardModel(post), onClick, onLikeClick, onAuthorClick)
        UnfavoriteButton(onUnfavoriteClick, Modifier.align(Alignment.TopEnd))
    }
}
