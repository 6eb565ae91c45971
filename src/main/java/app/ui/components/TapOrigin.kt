package app.ui.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset

/** Where the last press on an element went down (tapOriginSource writes it); a burst starts from there. */
class TapOrigin {
    var position: Offset by mutableStateOf(Offset.Unspecified)
}
