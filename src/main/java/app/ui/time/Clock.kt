package app.ui.time

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import java.time.Clock

/** The clock that relative times on a screen are measured against. */
@Composable
fun rememberClock(): Clock = remember { Clock.systemDefaultZone() }
