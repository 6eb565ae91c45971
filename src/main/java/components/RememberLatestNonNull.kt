package components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

/** The last non-null [value] seen, so content can keep showing it while [value] turns null. */
@Composable
fun <T> rememberLatestNonNull(value: T?): T? {
    val latest = remember { mutableStateOf(value) }
    if (value != null) latest.value = value
    return latest.value
}
