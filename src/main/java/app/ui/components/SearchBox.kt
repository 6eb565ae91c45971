package app.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Clear
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** A one-line search field; [onClear] empties it from the clear button shown while it holds text. */
@Composable
fun SearchBox(value: String, onValueChange: (String) -> Unit, onClear: () -> Unit, modifier: Modifier = Modifier) {
    FormField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        leadingIcon = Icons.Outlined.Search,
        trailingIcon = if (value.isEmpty()) null else { { IconButton(onClick = onClear) { Icon(Icons.Outlined.Clear, "清除") } } },
    )
}
