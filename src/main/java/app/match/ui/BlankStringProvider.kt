/*
 * Supplies a fresh Compose text state, starting empty, on each call.
 */
package app.match.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

val BlankStringProvider: () -> MutableState<String> = { mutableStateOf("") }
