/*
 * Holds the app's text field, a thin alias for it and a labelled form block. The first FormField
 * wraps OutlinedTextField with the app's colors, shape and typography. It cuts input down to
 * maxLength before the caller sees it, and builds the field's note from the caller's supporting
 * text and a character counter. NumberTextField passes its arguments on to that field, the first
 * seven by position, so its parameter order must keep matching FormField's. The second FormField
 * overload draws no field of its own: it stacks a label, the caller's content and an optional
 * note.
 */
package app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import app.format.LocalTmTypography
import app.format.TmShapes
import app.theme.AppSpacing
import app.theme.LocalAppColors

/**
 * The app's text field. Input past [maxLength] is cut off, and the count shows under the field
 * while a limit is set.
 */
@Composable
fun FormField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    maxLength: Int? = null,
    singleLine: Boolean = true,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    enabled: Boolean = true,
    isError: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    leadingIcon: ImageVector? = null,
    placeholder: String? = null,
    supportingText: String? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    minLines: Int = 1,
    prefix: String? = null,
) {
    val colors = LocalAppColors.current
    val typography = LocalTmTypography.current
    // The note is built from two inputs. With supportingText "Optional", maxLength 20 and value
    // "hello" it reads "Optional  5/20", with two spaces between the parts. Without maxLength the
    // note is the supporting text alone, and when that is null the field gets no supporting slot.
    val note = when {
        supportingText != null && maxLength != null -> "$supportingText  ${value.length}/$maxLength"
        maxLength != null -> "${value.length}/$maxLength"
        else -> supportingText
    }
    // Each optional slot uses let, so a null argument passes null and the field leaves no space
    // for that slot. onValueChange applies take(maxLength), so pasting 25 characters into a field
    // with maxLength 20 hands the caller only the first 20.
    OutlinedTextField(
        value = value,
        onValueChange = { onValueChange(if (maxLength != null) it.take(maxLength) else it) },
        modifier = modifier.fillMaxWidth(),
        enabled = enabled,
        textStyle = typography.body,
        label = label?.let { { Text(it) } },
        placeholder = placeholder?.let { { Text(it, color = colors.textTertiary) } },
        leadingIcon = leadingIcon?.let { { Icon(it, null) } },
        trailingIcon = trailingIcon,
        prefix = prefix?.let { { Text(it) } },
        supportingText = note?.let { { Text(it, style = typography.caption) } },
        isError = isError,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        maxLines = maxLines,
        minLines = minLines,
        shape = TmShapes.input,
        colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = colors.green,
            unfocusedBorderColor = colors.line,
            focusedContainerColor = colors.surface,
            unfocusedContainerColor = colors.surface,
            cursorColor = colors.green,
            focusedLabelColor = colors.green,
        ),
    )
}

/** The text field under the name that the circle and coach forms use. */
@Composable
fun NumberTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    placeholder: String? = null,
    maxLength: Int? = null,
    singleLine: Boolean = true,
    minLines: Int = 1,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    enabled: Boolean = true,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
) = FormField(
    value, onValueChange, modifier, label, maxLength, singleLine, maxLines, enabled,
    keyboardOptions = keyboardOptions, placeholder = placeholder, minLines = minLines,
)

/** A labelled form block: the label, the field [content] and a note under it. */
@Composable
fun FormField(
    label: String,
    modifier: Modifier = Modifier,
    supportingText: String? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    val colors = LocalAppColors.current
    val typography = LocalTmTypography.current
    // The label, the content and the note are spaced xs apart. The label uses the secondary text
    // color, and the note uses the tertiary color with an extra xs horizontal inset.
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(AppSpacing.xs)) {
        Text(label, color = colors.textSecondary, style = typography.callout)
        content()
        // The note is added only when supportingText is non-null, so an absent note adds no extra
        // spacing below the content.
        if (supportingText != null) {
            Text(supportingText, Modifier.padding(horizontal = AppSpacing.xs), color = colors.textTertiary, style = typography.caption)
        }
    }
}
