/*
 * Fills a lazy row with remote photos, then locally picked photos, then an add tile, handing each
 * photo to ListItemContent along with its list index.
 */
package app.circles.ui

import android.net.Uri
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import app.theme.AppColors

private fun LazyListScope.LazyRowContent(
    photoUrls: List<String?>,
    pickedUris: List<Uri>,
    photoCount: Int,
    onPhotoClick: (Any) -> Unit,
    onPickedPhotoClick: (Any) -> Unit,
    colors: AppColors,
    pickerActions: PhotoPickerActions,
) {
    // Keys are index-based with separate prefixes, so a URL photo and a picked photo never share a
    // key, but removing one photo shifts the keys of those after it.
    itemsIndexed(photoUrls, key = { index, _ -> "photo_$index" }) { index, _ ->
        ListItemContent(ActivityListItemKind.UrlImage, photoUrls, onPhotoClick, index)
    }
    itemsIndexed(pickedUris, key = { index, _ -> "picked_$index" }) { index, _ ->
        ListItemContent(ActivityListItemKind.UriImage, pickedUris, onPickedPhotoClick, index)
    }
    // The add tile is offered only below six photos
    if (photoCount < 6) {
        item(key = "add") {
            AddPhotoTile(photoCount, colors, pickerActions)
        }
    }
}
