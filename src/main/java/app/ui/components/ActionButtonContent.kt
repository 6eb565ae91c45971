/*
 * Wraps TmDialog one to one: every parameter goes through unchanged under the same name, so this
 * composable adds no state, layout or behaviour of its own.
 */
package app.ui.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * No parameter has a default, so each call site must list every label, flag and callback; a null
 * message, dismissLabel or extraContent is forwarded as null.
 */
@Composable
fun ActionButtonContent(
    visible: Boolean,
    title: String,
    message: String?,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    modifier: Modifier,
    confirmLabel: String,
    dismissLabel: String?,
    destructive: Boolean,
    loading: Boolean,
    confirmEnabled: Boolean,
    dismissOnScrimTap: Boolean,
    extraContent: (@Composable ColumnScope.() -> Unit)?,
) {
    TmDialog(
        visible = visible,
        title = title,
        message = message,
        onDismiss = onDismiss,
        onConfirm = onConfirm,
        modifier = modifier,
        confirmLabel = confirmLabel,
        dismissLabel = dismissLabel,
        destructive = destructive,
        loading = loading,
        confirmEnabled = confirmEnabled,
        dismissOnScrimTap = dismissOnScrimTap,
        extraContent = extraContent,
    )
}
