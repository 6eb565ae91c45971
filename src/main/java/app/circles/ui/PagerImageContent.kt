/*
 * Composes one image of a list as either a full-size pager page or a clipped thumbnail, depending
 * on kind. Each call reads the URL at index, remembers an OpenImageAction for that index in the
 * composition, and passes it as the click handler of a pressable TitledImage. The remembered
 * action is rebuilt only when Compose reports that index changed, so recompositions with the same
 * index reuse one instance. Both branches share viewerState and pass 0 for pager pages or 1 for
 * thumbnails to OpenImageAction.
 */
package app.circles.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import components.TitledImage
import interaction.PressFeedback
import kotlin.jvm.internal.Lambda
import modifiers.pressable
import shapes.AppShapes
import theme.Sizing
import theme.Spacing

/**
 * Content for one image of [imageUrls]. Kind 0 fills a horizontal pager page; any other kind
 * draws a clipped screenshot thumbnail. Clicking the image runs an [OpenImageAction] for its index.
 */
class PagerImageContent(
    val imageUrls: List<String?>,
    val viewerState: MutableState<Int?>,
    val kind: Int,
) : Lambda<Unit>(4), (Any?, Int, Composer, Int) -> Unit {
    /**
     * Only the thumbnail branch compares scope for change tracking; index must be a valid position
     * in imageUrls, or the list access throws.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        scope: Any?,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        if (kind == 0) {
            // Pager URLs are normalised first: surrounding whitespace and trailing slashes are
            // removed, then a URL on either checked host gets /feed480 appended unless already
            // present, so x.jpg/ becomes x.jpg/feed480; a null URL passes through as null.
            val imageUrl = imageUrls[index]
            // Media and share hosts serve a feed-sized rendition under the "/feed480" suffix.
            val displayUrl = imageUrl?.trim()?.trimEnd('/')?.let { url ->
                if ((url.contains("://media.courtside.example", false) ||
                        url.contains("://share.courtside.example", false)) &&
                    !url.contains("/feed480", false)
                ) {
                    url + "/feed480"
                } else {
                    url
                }
            } ?: imageUrl
            // This replace group holds the remembered click action in its own slot;
            // startReplaceGroup and endReplaceGroup must stay paired.
            composer.startReplaceGroup(261066866)
            // Recreate the click action only when the page index changed.
            val indexChanged =
                (((changed and 0x70) xor 0x30) > 32 && composer.changed(index)) || (changed and 0x30) == 32
            // indexChanged is true when the caller's bits already mark index as changed (32), or
            // when they leave it undecided and composer.changed(index) reports a new value.
            var onClick = composer.rememberedValue()
            if (indexChanged || onClick === Composer.Empty) {
                onClick = OpenImageAction(index, viewerState, 0)
                composer.updateRememberedValue(onClick)
            }
            composer.endReplaceGroup()
            // Pager pages fill the page and use no press feedback.
            TitledImage(
                imageUrl = displayUrl,
                contentDescription = "活动图片 ${index + 1}",
                modifier =
                    Modifier.fillMaxSize()
                        .pressable(
                            onClick =
                                onClick as () -> Unit,
                            feedback = PressFeedback.None,
                            onClickLabel = "查看大图",
                        ),
                false,
                composer,
                0,
                120,
            )
        } else {
            var dirty = changed
            // Bits 6 carry scope's change state and bits 0x30 carry index's; when the caller left
            // them at 0, the composer is asked, and 4 or 32 mean changed while 2 or 16 mean
            // unchanged.
            if ((changed and 6) == 0) {
                dirty = (if (composer.changed(scope)) 4 else 2) or changed
            }
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (composer.changed(index)) 32 else 16)
            }
            // When both scope and index are marked unchanged and the composer may skip, the group
            // is skipped and the previous output stands.
            if ((dirty and 0x93) == 146 && composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
            val imageUrl = imageUrls[index]
            // Two groups open here: the inner one closes after the remembered action and the outer
            // one only after TitledImage, so the pairs must stay nested in this order.
            composer.startReplaceGroup(-382830578)
            composer.startReplaceGroup(-1536358519)
            // Recreate the click action only when the item index changed.
            val indexChanged =
                (((dirty and 0x70) xor 0x30) > 32 && composer.changed(index)) || (dirty and 0x30) == 32
            var onImageClick = composer.rememberedValue()
            if (indexChanged || onImageClick === Composer.Empty) {
                onImageClick = OpenImageAction(index, viewerState, 1)
                composer.updateRememberedValue(onImageClick)
            }
            composer.endReplaceGroup()
            // Thumbnails are sized to the thumbnail height plus the gap, clipped to the thumbnail
            // shape, and use pressable's default feedback.
            TitledImage(
                imageUrl = imageUrl,
                contentDescription = "截图 ${index + 1}",
                modifier =
                    Modifier.height(Sizing.thumbnail + Spacing.gap)
                        .clip(AppShapes.thumbnail).pressable(
                            onClick =
                                onImageClick as () -> Unit,
                            onClickLabel = "查看大图",
                        ),
                false,
                composer,
                0,
                120,
            )
            composer.endReplaceGroup()
        }
    }
}
