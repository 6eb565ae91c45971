/*
 * Groups the app's reusable Compose widgets in one object. SettingsItem builds a centered column
 * from an icon badge, a title, an optional subtitle and up to two buttons. Its entrance is driven
 * by Animatable values that one LaunchedEffect either animates in sequence or snaps to 1,
 * depending on LocalAnimationFlag. Those values are read inside graphicsLayer blocks, so progress
 * changes update layer properties without recomposing the texts. IconBadge and its Canvas variant
 * draw the badge, ContentBox places content a little above vertical center, and EmptyState
 * forwards to the package-level composable of the same name.
 */
package app.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import app.theme.IconSizes
import app.theme.Spacing
import app.theme.BadgeDotSize
import app.theme.EntranceOffset
import app.theme.LocalAnimationFlag
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import app.theme.LocalAppColors
import app.theme.LocalAppTypography

/** The icon badges, settings items and empty-state layout, grouped under the name the screens call. */
object ComposeWidgets {
val SmallSpacing = 1.5.dp
val LargeSpacing = 2.5.dp

@Composable
fun IconBadge(icon: ImageVector) {
    val colors = LocalAppColors.current
    val badgeSize = IconSizes.badge
    // The outer Box has the badge's own size, so the dot's offset is measured from the badge's
    // top-left corner.
    Box(Modifier.size(badgeSize)) {
        Box(
            modifier = Modifier
                .size(badgeSize)
                .clip(CircleShape)
                .background(colors.container),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(IconSizes.glyph),
                tint = colors.onContainer,
            )
        }
        // With a 40dp badge and an 8dp dot, radius is 20dp and dotOffset is 0.7071 × 20 + 20 − 4 ≈
        // 30.14dp, putting the dot's center about 14.14dp right of the badge center.
        val radius = badgeSize / 2
        // Places the dot on the circle's edge at 45 degrees (cos 45° ≈ 0.7071)
        val dotOffset = 0.7071f * radius + radius - BadgeDotSize / 2
        // The y offset mirrors the x offset, so with the same numbers the dot's top sits at 40 −
        // 30.14 − 8 ≈ 1.86dp and the dot lands on the upper-right edge.
        Box(
            Modifier
                .offset(dotOffset, badgeSize - dotOffset - BadgeDotSize)
                .size(BadgeDotSize)
                .background(colors.accent, CircleShape)
        )
    }
}

@Composable
fun IconBadge_contentOverload() {
    val colors = LocalAppColors.current
    Canvas(
        Modifier
            .size(IconSizes.badge)
            .clip(CircleShape)
            .background(colors.container)
    ) {
        // drawCircle centers on the canvas by default, and a radius of a quarter of the shorter
        // side gives a filled dot half the badge's width.
        drawCircle(color = colors.onContainer, radius = size.minDimension / 4f)
    }
}

@Composable
fun SettingsItem(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    icon: ImageVector = Icons.Outlined.Info,
    action: String? = null,
    onChange: (() -> Unit)? = null,
    secondaryAction: String? = null,
    onHandle: (() -> Unit)? = null,
    enabled: Boolean = false,
    checked: Boolean = false
) {
    val colors = LocalAppColors.current
    val typography = LocalAppTypography.current
    val animationFlag = LocalAnimationFlag.current

    // Kept apart from the three item values so the icon can scale as well as fade.
    val iconProgress = remember { Animatable(0f) }
    // Entrance progress of the title, the subtitle and the buttons
    val itemProgress = remember { List(3) { Animatable(0f) } }

    // Keyed on Unit, this runs once each time the item enters composition. animateTo suspends
    // until finished, so the icon, title, subtitle and buttons enter one after another. The
    // subtitle's value is still animated when no subtitle is shown.
    LaunchedEffect(Unit) {
        if (animationFlag) {
            iconProgress.animateTo(1f)
            itemProgress.forEach { it.animateTo(1f) }
        } else {
            iconProgress.snapTo(1f)
            itemProgress.forEach { it.snapTo(1f) }
        }
    }

    // graphicsLayer translation is in pixels, so the dp offset is converted once here.
    val offsetPx = with(LocalDensity.current) { EntranceOffset.toPx() }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = Spacing.contentHorizontal, vertical = Spacing.contentVertical),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            Modifier.graphicsLayer {
                alpha = iconProgress.value
                // Without animation only alpha is set, and after the snap it is already 1.
                if (animationFlag) {
                    scaleX = iconProgress.value
                    scaleY = iconProgress.value
                }
            }
        ) {
            // When checked, the Canvas badge is drawn and the icon argument is ignored.
            if (checked) {
                IconBadge_contentOverload()
            } else {
                IconBadge(icon)
            }
        }

        Text(
            text = title,
            modifier = Modifier
                .padding(top = Spacing.titleGap)
                .graphicsLayer {
                    val progress = itemProgress[0].value
                    alpha = progress
                    // The title slides up from offsetPx to 0 as progress goes from 0 to 1. At
                    // progress 0.25 it sits 0.75 × offsetPx below its place.
                    if (animationFlag) translationY = (1f - progress) * offsetPx
                },
            color = colors.textPrimary,
            textAlign = TextAlign.Center,
            style = typography.title,
        )

        if (subtitle != null) {
            Text(
                text = subtitle,
                modifier = Modifier
                    .padding(top = Spacing.itemGap)
                    .graphicsLayer {
                        val progress = itemProgress[1].value
                        alpha = progress
                        if (animationFlag) translationY = (1f - progress) * offsetPx
                    },
                color = colors.textSecondary,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = typography.body,
            )
        }

        // The button appears only when it has both a label and a callback. enabled picks the Tonal
        // look and otherwise Primary.
        if (action != null && onChange != null) {
            AppButton(
                action,
                onChange,
                Modifier
                    .padding(top = Spacing.actionGap)
                    .graphicsLayer {
                        val progress = itemProgress[2].value
                        alpha = progress
                        if (animationFlag) translationY = (1f - progress) * offsetPx
                    },
                if (enabled) ButtonVariant.Tonal else ButtonVariant.Primary,
                ButtonSize.M,
                loading = false,
            )
        }

        // It shares itemProgress[2] with the primary button, so both buttons fade in together. The
        // gap above it depends only on whether action is non-null.
        if (secondaryAction != null && onHandle != null) {
            AppButton(
                secondaryAction,
                onHandle,
                Modifier
                    .padding(top = if (action != null) Spacing.itemGap else Spacing.actionGap)
                    .graphicsLayer {
                        val progress = itemProgress[2].value
                        alpha = progress
                        if (animationFlag) translationY = (1f - progress) * offsetPx
                    },
                ButtonVariant.Text,
                ButtonSize.M,
            )
        }
    }
}

@Composable
fun ContentBox(
    modifier: Modifier,
    content: @Composable () -> Unit
) {
    // Free height is split 0.8 to 1 between the spacers. With 180dp free, 80dp goes above the
    // content and 100dp below.
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Spacer(Modifier.weight(0.8f))
        content()
        Spacer(Modifier.weight(1f))
    }
}

    /**
     * Passes every argument unchanged to the package-level EmptyState.
     */
    @Composable
    fun EmptyState(
        title: String,
        modifier: Modifier = Modifier,
        message: String? = null,
        icon: ImageVector? = null,
        actionLabel: String? = null,
        onAction: (() -> Unit)? = null,
    ) = app.ui.components.EmptyState(title, modifier, message, icon, actionLabel, onAction)
}
