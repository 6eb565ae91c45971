package app.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** A one-line search field; while it holds text, a clear button calls [onClear]. */
@Composable
fun SearchBox(
    value: String,
    onValueChange: (String) -> Unit,
    onClear: () -> Unit,
    modifier: Modifier = Modifier,
) = FormField(
    value = value,
    onValueChange = onValueChange,
    modifier = modifier,
    leadingIcon = Icons.Filled.Search,
    trailingIcon = if (value.isEmpty()) null else {
        { IconButton(onClick = onClear) { Icon(Icons.Filled.Close, "清除") } }
    },
)
