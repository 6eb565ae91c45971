/*
 * Defines the app's buttons. ButtonVariant picks a colour pair through colors(), ButtonSize gives
 * the height and side padding, and TmButton puts them together in a pill-shaped Surface.
 * PrimaryButton, AppButton and TmTextButton only forward to TmButton with a different default
 * variant or size. The type aliases let other names compile against the same enums. TmIconButton
 * stands apart: it tints a Material icon button with the theme's secondary text colour.
 */
package app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.format.TmShapes
import app.theme.AppSpacing
import app.theme.ColorScheme
import app.theme.LocalAppColors
import app.format.LocalTmTypography

/** How prominent a button is: the filled call to action down to a bare text button. */
enum class ButtonVariant { Primary, Secondary, Tonal, Text, Danger }

/**
 * These are aliases, not new types: a value of any of them is a ButtonVariant, and a when over
 * them sees the same five cases.
 */
typealias TmButtonVariant = ButtonVariant
typealias TmButtonKind = ButtonVariant
typealias ButtonStyle = ButtonVariant

/** Button heights: S in rows and cards, M on screens, L for the full-width bottom action. */
enum class ButtonSize(val height: Dp, val horizontalPadding: Dp) {
    /**
     * TmButton uses the height twice: as the Surface's default minimum height and as the fixed
     * height of the inner row.
     */
    S(32.dp, 12.dp),
    M(44.dp, 16.dp),
    L(52.dp, 20.dp),
}

typealias TmButtonSize = ButtonSize

/** Container and content colours of a variant; a disabled button shows them at 40 %. */
internal fun ButtonVariant.colors(colors: ColorScheme): Pair<Color, Color> = when (this) {
    // Each case returns the container colour paired with the content colour. Text has a
    // transparent container, so only its green label shows.
    ButtonVariant.Primary -> colors.ball to colors.onBall
    ButtonVariant.Secondary -> colors.green to colors.onInverse
    ButtonVariant.Tonal -> colors.fillTonal to colors.textPrimary
    ButtonVariant.Text -> Color.Transparent to colors.green
    ButtonVariant.Danger -> colors.dangerSoft to colors.danger
}

/**
 * The app's button. While [loading] it shows a spinner instead of the label and ignores taps.
 */
@Composable
fun TmButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    variant: ButtonVariant = ButtonVariant.Primary,
    size: ButtonSize = ButtonSize.M,
    enabled: Boolean = true,
    loading: Boolean = false,
    icon: ImageVector? = null,
) {
    val colors = LocalAppColors.current
    val (container, content) = variant.colors(colors)
    // Taps are refused while disabled or loading, but the colours dim only on enabled. A loading
    // button therefore keeps full colour behind its spinner.
    val active = enabled && !loading
    // When disabled, the container keeps its own alpha times 0.4 (a transparent Text stays
    // transparent), while the content alpha is set to 0.4 outright.
    Surface(
        onClick = onClick,
        modifier = modifier.defaultMinSize(minHeight = size.height),
        enabled = active,
        shape = TmShapes.pill,
        color = if (enabled) container else container.copy(alpha = container.alpha * 0.4f),
        contentColor = if (enabled) content else content.copy(alpha = 0.4f),
    ) {
        Row(
            Modifier.height(size.height).padding(horizontal = size.horizontalPadding),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.xs, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (loading) {
                // The spinner uses the undimmed content colour and replaces both icon and label.
                CircularProgressIndicator(Modifier.size(16.dp), color = content, strokeWidth = 2.dp)
            } else {
                // S buttons get a 16 dp icon and M and L get 18 dp. The icon has no description,
                // so only the label is read out.
                if (icon != null) Icon(icon, null, Modifier.size(if (size == ButtonSize.S) 16.dp else 18.dp))
                val typography = LocalTmTypography.current
                // The label style follows size the same way (callout for S, bodyStrong otherwise),
                // cut to one line.
                Text(
                    text,
                    style = if (size == ButtonSize.S) typography.callout else typography.bodyStrong,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}

/** The filled call to action; the same button as TmButton under the name most forms use. */
@Composable
fun PrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    variant: ButtonVariant = ButtonVariant.Primary,
    size: ButtonSize = ButtonSize.L,
    enabled: Boolean = true,
    loading: Boolean = false,
    icon: ImageVector? = null,
) = TmButton(text, onClick, modifier, variant, size, enabled, loading, icon)

/**
 * Defaults to size M, unlike PrimaryButton's L. ComposeHelpers.AppButton has the same name and
 * draws the same button.
 */
@Composable
fun AppButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    variant: ButtonVariant = ButtonVariant.Primary,
    size: ButtonSize = ButtonSize.M,
    enabled: Boolean = true,
    loading: Boolean = false,
    icon: ImageVector? = null,
) = TmButton(text, onClick, modifier, variant, size, enabled, loading, icon)

/** An icon-only button, tinted with the secondary text colour unless [tint] is given. */
@Composable
fun TmIconButton(
    icon: ImageVector,
    contentDescription: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    tint: Color = Color.Unspecified,
) {
    // Color.Unspecified marks that no tint was given, so passing Unspecified explicitly also falls
    // back to textSecondary.
    val color = if (tint == Color.Unspecified) LocalAppColors.current.textSecondary else tint
    IconButton(onClick = onClick, modifier = modifier, enabled = enabled) {
        // A disabled icon is set to alpha 0.4 outright, as TmButton does with its content.
        Icon(icon, contentDescription, tint = if (enabled) color else color.copy(alpha = 0.4f))
    }
}

/** The button of dialogs and sheets: the same button as TmButton. */
@Composable
fun TmTextButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    variant: ButtonVariant = ButtonVariant.Text,
    size: ButtonSize = ButtonSize.M,
    enabled: Boolean = true,
    loading: Boolean = false,
    icon: ImageVector? = null,
) = TmButton(text, onClick, modifier, variant, size, enabled, loading, icon)
