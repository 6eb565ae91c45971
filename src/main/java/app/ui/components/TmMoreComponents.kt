package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.format.LocalTmTypography
import app.format.TmShapes
import app.theme.AppSizes
import app.theme.AppSpacing
import app.theme.LocalAppColors
import coil.compose.AsyncImage

/**
 * The last non-null [value] seen: a dialog or sheet keeps showing its subject while it animates
 * out after the subject was cleared.
 */
@Composable
fun <T> rememberLastNonNull(value: T?): T? {
    val holder = remember { arrayOfNulls<Any?>(1) }
    if (value != null) holder[0] = value
    @Suppress("UNCHECKED_CAST")
    return holder[0] as T?
}

/** A dialog with a title and free [content], shown while [visible]; no buttons of its own. */
@Composable
fun AppDialog(
    visible: Boolean,
    onDismiss: () -> Unit,
    title: String? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    if (!visible) return
    val colors = LocalAppColors.current
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        title = title?.let { { Text(it, style = LocalTmTypography.current.title2) } },
        text = { Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.sm), content = content) },
        containerColor = colors.surface,
        shape = TmShapes.dialog,
    )
}

/** A small spinner in the brand green, or in [color]. */
@Composable
fun LoadingSpinner(modifier: Modifier = Modifier, color: Color = Color.Unspecified, size: Dp = 20.dp) {
    CircularProgressIndicator(
        modifier.size(size),
        color = if (color == Color.Unspecified) LocalAppColors.current.green else color,
        strokeWidth = 2.dp,
    )
}

/** A picture from [url] on the placeholder colour; [crop] fills the bounds, else it fits inside. */
@Composable
fun NetworkImage(url: Any?, contentDescription: String?, modifier: Modifier = Modifier, crop: Boolean = true) {
    AsyncImage(
        model = url,
        contentDescription = contentDescription,
        modifier = modifier.background(LocalAppColors.current.imagePlaceholder),
        contentScale = if (crop) ContentScale.Crop else ContentScale.Fit,
    )
}

/** The avatar under the name the circle screens use. */
@Composable
fun TmAvatar(url: String?, name: String?, size: Dp = AppSizes.avatar, modifier: Modifier = Modifier) =
    Avatar(url, name.orEmpty(), size, modifier)

@Composable
fun TmChip(text: String, selected: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true) =
    SelectableChip(text, selected, onClick, modifier, enabled)

/**
 * A list row: leading icon, title and subtitle, a value on the right. Without [onClick] it is
 * read-only; a [selectable] row shows a checkmark when [selected].
 */
@Composable
fun TmListItem(
    title: String,
    onClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    leadingIcon: ImageVector? = null,
    value: String? = null,
    selectable: Boolean = false,
    selected: Boolean = false,
) = TmOptionRow(
    title, onClick ?: {}, modifier, subtitle, leadingIcon, value,
    showChevron = onClick != null && !selectable, showCheckmark = selectable, selected = selected, enabled = onClick != null,
)

@Composable
fun TmBottomSheet(
    visible: Boolean,
    onDismiss: () -> Unit,
    title: String? = null,
    dismissible: Boolean = true,
    content: @Composable ColumnScope.() -> Unit,
) = TitledSheet(visible, onDismiss, title, dismissible, content)

/** A surface card, clickable when [onClick] is given. */
@Composable
fun AppCard(modifier: Modifier = Modifier, onClick: (() -> Unit)? = null, content: @Composable ColumnScope.() -> Unit) =
    TmCard(modifier, onClick, PaddingValues(AppSpacing.cardPadding), content)

@Composable
fun ClickableCard(modifier: Modifier = Modifier, onClick: () -> Unit, content: @Composable ColumnScope.() -> Unit) =
    TmCard(modifier, onClick, PaddingValues(AppSpacing.cardPadding), content)

/** A labelled form block; [required] marks the label with a red asterisk, [hint] is a note under it. */
@Composable
fun TmFormField(
    label: String,
    modifier: Modifier = Modifier,
    required: Boolean = false,
    hint: String? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    val colors = LocalAppColors.current
    val typography = LocalTmTypography.current
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(AppSpacing.xs)) {
        Row(horizontalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(label, color = colors.textPrimary, style = typography.callout)
            if (required) Text("*", color = colors.error, style = typography.callout)
        }
        content()
        if (hint != null) Text(hint, color = colors.textTertiary, style = typography.caption)
    }
}

/** The text field of the coach forms; [prefix] is shown before the input, such as a currency. */
@Composable
fun FormTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    placeholder: String? = null,
    maxLength: Int? = null,
    maxLines: Int = 1,
    isError: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    prefix: String? = null,
) = FormField(
    value, onValueChange, modifier, label, maxLength, maxLines == 1, maxLines,
    isError = isError, keyboardOptions = keyboardOptions, placeholder = placeholder, prefix = prefix,
)
