/*
 * Forwards a text field's settings by name and unchanged to FormField: value, onValueChange,
 * maxLength, line limits, keyboard settings, icons, placeholder and supporting text all pass
 * straight through.
 */
package app.ui.components

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Nothing here has a default, so callers supply every setting; a null maxLength, leadingIcon,
 * placeholder, supportingText or trailingIcon is passed on as null.
 */
@Composable
fun FormFieldContent(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier,
    label: String,
    maxLength: Int?,
    singleLine: Boolean,
    maxLines: Int,
    enabled: Boolean,
    isError: Boolean,
    keyboardOptions: KeyboardOptions,
    keyboardActions: KeyboardActions,
    leadingIcon: ImageVector?,
    placeholder: String?,
    supportingText: String?,
    trailingIcon: (@Composable () -> Unit)?,
) {
    FormField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        label = label,
        maxLength = maxLength,
        singleLine = singleLine,
        maxLines = maxLines,
        enabled = enabled,
        isError = isError,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        leadingIcon = leadingIcon,
        placeholder = placeholder,
        supportingText = supportingText,
        trailingIcon = trailingIcon,
    )
}
