/*
 * Builds the profile screen's Compose pieces: a header or card with the name, tags and avatar, a
 * row of counters that can be tapped, a horizontal photo strip that ends in an add tile, and
 * titled sections that wrap other content. Every piece reads its colors and typography from
 * LocalAppColors and LocalAppTypography where it is composed, so it follows the enclosing theme.
 * profileCard draws its avatar through profileAvatar and its tags through tagFlow. photoGrid draws
 * each photo with albumPhotoTile and then appends addPhotoTile. The only shared state is
 * avatarRingPlayed, which profileAvatar sets after its ring animation so avatars composed later
 * start with the ring already drawn.
 */
package app.profile.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.components.AppCard
import app.ui.components.Avatar
import app.ui.components.ChipStrip
import app.ui.components.LoadingSpinner
import app.ui.components.NetworkImage
import app.ui.components.SectionHeader
import app.ui.components.StatusTag
import app.ui.components.TagTone
import app.ui.icons.AppIcons
import app.ui.modifier.appClickable
import app.ui.modifier.ringBorder
import app.theme.AppShapes
import app.format.Dimens
import tokens.Elevations
import androidx.compose.runtime.currentComposer
import app.ui.theme.LocalAnimationsDisabled
import app.theme.LocalAppColors
import app.theme.LocalAppTypography
import app.ui.theme.OverlayColors
import app.theme.BorderWidths
import app.ui.tokens.ChipStyle
import app.theme.Sizes
import app.theme.Spacing

/** Set once the avatar ring has played, so later avatars show it fully drawn. */
private var avatarRingPlayed = false

val tagNames = setOf("刚摸拍", "能对拉", "能打局", "老球友")

/**
 * When selected, both the number and the label switch to the accent color, and the label is drawn
 * at 80% alpha. The merged semantics read the count and the label with no space between them, so a
 * count of 12 and the label "粉丝" are announced as "12粉丝".
 */
@Composable
fun statItem(label: String, count: Int, onClick: (() -> Unit)?, selected: Boolean) {
    val colors = LocalAppColors.current
    val numberColor = if (selected) colors.accent else colors.textPrimary
    val labelColor = if (selected) colors.accent.copy(alpha = 0.8f) else colors.textSecondary
    var modifier: Modifier = Modifier
    // The click modifier is added only for a non-null onClick, and its label is "查看" joined to the
    // label text. With a null onClick the item is display only.
    if (onClick != null) {
        modifier = modifier.appClickable(onClick, onClickLabel = "查看" + label)
    }
    Row(
        modifier = modifier
            .widthIn(min = Sizes.statMinWidth)
            .semantics(mergeDescendants = true) { contentDescription = "$count$label" },
        horizontalArrangement = Arrangement.spacedBy(Spacing.xs),
        verticalAlignment = Alignment.Bottom,
    ) {
        val typography = LocalAppTypography.current
        Text(text = count.toString(), color = numberColor, style = typography.number)
        Text(text = label, color = labelColor, style = typography.label)
    }
}

/**
 * Photos appear in list order, followed by exactly one add tile, so an empty list shows only the
 * add tile. The add tile here always gets false for showHint. items(photos) has no key, so each
 * item is identified by its position.
 */
@Composable
fun photoGrid(photos: List<AlbumPhotoUi>, onAddPhoto: () -> Unit, onPhotoClick: (AlbumPhotoUi) -> Unit) {
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = 0.dp),
        horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
    ) {
        items(photos) { photo ->
            albumPhotoTile(photo) { onPhotoClick(photo) }
        }
        item {
            addPhotoTile(onAddPhoto, false)
        }
    }
}

/**
 * The same selected flag is passed to all three counters. Only following and followers get click
 * handlers; likes receives null and is not clickable.
 */
@Composable
fun statsRow(
    following: Int,
    followers: Int,
    likes: Int,
    modifier: Modifier = Modifier,
    onFollowingClick: () -> Unit,
    onFollowersClick: () -> Unit,
    selected: Boolean = false,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(Spacing.lg),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        statItem("关注", following, onFollowingClick, selected)
        statItem("粉丝", followers, onFollowersClick, selected)
        statItem("获赞", likes, null, selected)
    }
}

/**
 * The ring border is applied to the avatar in every case, but the avatar is clickable only when
 * onAvatarClick is non-null. weight(1f) gives the text column the width left after the avatar,
 * which is what lets a long name end in an ellipsis instead of pushing the avatar out of the row.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun profileHeader(name: String, avatarUrl: String?, tags: List<String>, badge: String?, onAvatarClick: (() -> Unit)?) {
    val colors = LocalAppColors.current
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(Spacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(contentAlignment = Alignment.Center) {
            val avatarModifier = if (onAvatarClick != null) {
                Modifier.appClickable(onAvatarClick, onClickLabel = "查看头像")
            } else {
                Modifier
            }
            Avatar(
                avatarUrl,
                name,
                Sizes.avatarLarge,
                avatarModifier.ringBorder(BorderWidths.thin, CircleShape, colors.avatarBorder, Elevations.low),
                colors.avatarBorder,
                Dimens.avatarText,
            )
        }
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(Spacing.xs),
            horizontalAlignment = Alignment.Start,
        ) {
            val typography = LocalAppTypography.current
            Text(
                text = name,
                color = colors.textPrimary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = typography.title,
            )
            // Skipping the FlowRow when there are no tags and no badge avoids an empty child,
            // which would otherwise add an extra Spacing.xs gap under the name. When a badge is
            // present, it comes after the tags in the accent color.
            if (tags.isNotEmpty() || badge != null) {
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(Spacing.xs),
                    verticalArrangement = Arrangement.spacedBy(Spacing.xs),
                ) {
                    tags.forEach { tag ->
                        Text(text = tag, color = colors.textSecondary, style = typography.caption)
                    }
                    if (badge != null) {
                        Text(text = badge, color = colors.accent, style = typography.caption)
                    }
                }
            }
        }
    }
}

/**
 * Stacks the content in a fixed order inside a card clipped to AppShapes.card: avatar, name, tags,
 * optional badge, then the caller's actions. topPadding is applied inside the card. Unlike
 * profileHeader, the avatar here is always clickable, and it shows an upload overlay while
 * uploading is true.
 */
@Composable
fun profileCard(
    name: String,
    avatarUrl: String?,
    tags: List<String>,
    badge: String?,
    onAvatarClick: () -> Unit,
    uploading: Boolean,
    topPadding: Dp,
    actions: @Composable () -> Unit,
) {
    val colors = LocalAppColors.current
    AppCard(Modifier.fillMaxWidth().clip(AppShapes.card), null) {
        Column(
            modifier = Modifier.padding(top = topPadding),
            verticalArrangement = Arrangement.spacedBy(Spacing.md),
        ) {
            val typography = LocalAppTypography.current
            profileAvatar(avatarUrl, name, uploading, onAvatarClick)
            Text(text = name, color = colors.textPrimary, style = typography.title)
            // tagFlow is composed even when tags is empty, so the Spacing.md gap around it is
            // still present in that case.
            tagFlow(tags)
            if (badge != null) {
                Text(text = badge, color = colors.textSecondary, style = typography.caption)
            }
            actions()
        }
    }
}

/**
 * The header is always inset by Spacing.page. The content gets the same inset unless edgeToEdge is
 * true, which lets content such as a horizontal list run to the screen edges.
 */
@Composable
fun profileSection(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String?,
    content: @Composable () -> Unit,
    edgeToEdge: Boolean = false,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(Spacing.xs),
        horizontalAlignment = Alignment.Start,
    ) {
        SectionHeader(title, Modifier.padding(horizontal = Spacing.page), subtitle, null)
        if (edgeToEdge) {
            content()
        } else {
            // Non edge-to-edge content gets the same horizontal inset as the header.
            Box(modifier = Modifier.padding(horizontal = Spacing.page)) {
                content()
            }
        }
    }
}

/**
 * The early return happens before anything is composed, so an empty list produces nothing, not
 * even the strip's vertical padding. The shape and style go to ChipStrip, and each tag is a plain
 * Text inside it.
 */
@Composable
fun tagRow(tags: List<String>, modifier: Modifier, shape: Shape, style: ChipStyle) {
    if (tags.isEmpty()) {
        return
    }
    val colors = LocalAppColors.current
    ChipStrip(
        modifier.fillMaxWidth(),
        null,
        shape,
        style,
        PaddingValues(vertical = Spacing.md),
    ) {
        tags.forEach { tag ->
            Text(text = tag, color = colors.textSecondary)
        }
    }
}

/**
 * Tags wrap onto new lines when the width runs out. An empty list still places an empty FlowRow at
 * full width.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun tagFlow(tags: List<String>) {
    val colors = LocalAppColors.current
    FlowRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(Spacing.xs),
        verticalArrangement = Arrangement.spacedBy(Spacing.xs),
    ) {
        tags.forEach { tag ->
            Text(text = tag, color = colors.textSecondary, style = LocalAppTypography.current.caption)
        }
    }
}

/**
 * Uses the same width and 0.75 aspect ratio as albumPhotoTile so both line up in the strip; height
 * is width divided by 0.75, so a 90.dp width would give 120.dp. clip comes before background and
 * border so both follow AppShapes.tile. The click modifier comes before padding, so the touch area
 * covers the whole tile and the padding only insets the content.
 */
@Composable
fun addPhotoTile(onClick: () -> Unit, showHint: Boolean) {
    val colors = LocalAppColors.current
    Column(
        modifier = Modifier
            .width(Dimens.photoTileWidth)
            .aspectRatio(0.75f)
            .clip(AppShapes.tile)
            .background(colors.surfaceVariant)
            .border(Dimens.tileBorder, colors.outline, AppShapes.tile)
            .appClickable(onClick, onClickLabel = "添加照片")
            .padding(Spacing.sm),
        verticalArrangement = Arrangement.spacedBy(Spacing.xs, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        val typography = LocalAppTypography.current
        // The icon has no content description; the tile's click label and its visible text
        // describe it.
        Icon(
            imageVector = AppIcons.AddPhoto,
            contentDescription = null,
            modifier = Modifier.size(Dimens.iconMedium),
            tint = colors.textSecondary,
        )
        Text(text = "添加照片", color = colors.textPrimary, style = typography.label)
        // The hint is limited to two lines so it stays inside the fixed tile height.
        if (showHint) {
            Text(
                text = "让球友更快认识你",
                color = colors.textSecondary,
                maxLines = 2,
                style = typography.caption,
            )
        }
    }
}

/**
 * The tile is clipped before the click modifier, so the touch feedback stays inside the tile's
 * rounded shape.
 */
@Composable
fun albumPhotoTile(photo: AlbumPhotoUi, onClick: () -> Unit) {
    val underReview = photo.pending
    Box(
        modifier = Modifier
            .width(Dimens.photoTileWidth)
            .aspectRatio(0.75f)
            .clip(AppShapes.tile)
            .appClickable(onClick, true, onClickLabel = "相册照片"),
    ) {
        // A photo under review shows its pending upload; otherwise the published one is preferred.
        val imageUrl = photo.localUri?.takeIf { underReview } ?: photo.url ?: photo.localUri
        // Traced: a pending photo with localUri "a" and url "b" uses "a"; a pending photo with no
        // localUri uses url; a photo that is not pending and has no url falls back to localUri; if
        // both are null, NetworkImage receives null.
        NetworkImage(imageUrl, "相册照片", Modifier.fillMaxSize(), false)
        // The status tag is composed after the image, so it draws on top of it in the bottom-start
        // corner, and it appears only while the photo is pending.
        if (underReview) {
            StatusTag(
                "审核中",
                Modifier
                    .align(Alignment.BottomStart)
                    .padding(Spacing.sm),
                TagTone.Clay,
                null,
                currentComposer,
                0,
                0,
            )
        }
    }
}

/**
 * The ring is a filled circle drawn behind the avatar, and its alpha follows ringProgress, so it
 * fades in from 0 to 1. ringColor is used both for that circle and as the color passed to Avatar.
 */
@Composable
fun profileAvatar(avatarUrl: String?, name: String, uploading: Boolean, onClick: () -> Unit) {
    val colors = LocalAppColors.current
    val animationsDisabled = LocalAnimationsDisabled.current
    val ringColor = colors.primary
    val avatarSize = Sizes.avatarLarge
    val ringProgress = remember {
        // The ring starts fully drawn when animations are disabled or when the ring has played once already, so
        // animateTo(1f) below has nothing to animate. It starts at 0 only when both are false.
        // remember reads these values once, so a later change to either does not reset the ring.
        Animatable(if (!animationsDisabled && !avatarRingPlayed) 0f else 1f)
    }
    // Keyed on Unit, so the effect runs once each time this avatar enters composition. If the
    // avatar leaves composition mid-animation, animateTo is cancelled and the flag line is never
    // reached, so the next avatar animates again.
    LaunchedEffect(Unit) {
        ringProgress.animateTo(1f)
        avatarRingPlayed = true
    }
    Box(
        modifier = Modifier.drawBehind {
            drawCircle(color = ringColor, alpha = ringProgress.value)
        },
        contentAlignment = Alignment.Center,
    ) {
        Avatar(
            avatarUrl,
            name,
            avatarSize,
            Modifier
                .appClickable(onClick, onClickLabel = "查看头像")
                .ringBorder(BorderWidths.thin, CircleShape, colors.avatarBorder, Elevations.low),
            ringColor,
            Dimens.avatarText,
        )
        // The overlay is sized to avatarSize and clipped to AppShapes.avatarOverlay. It is placed
        // after Avatar in the Box, so it draws on top of the avatar, centered, with the spinner in
        // its middle.
        if (uploading) {
            Box(
                modifier = Modifier
                    .size(avatarSize)
                    .clip(AppShapes.avatarOverlay)
                    .background(OverlayColors.scrim),
                contentAlignment = Alignment.Center,
            ) {
                LoadingSpinner(color = OverlayColors.content)
            }
        }
    }
}
