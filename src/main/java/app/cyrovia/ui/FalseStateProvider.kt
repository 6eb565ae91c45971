/*
 * Factory returning a new Compose boolean state, initially false, per call.
 */
package app.cyrovia.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal val falseStateProvider: () -> MutableState<Boolean> = { mutableStateOf(false) }
