package app.format

import androidx.compose.ui.unit.sp

/** Defaults shared by every app text style built in Typography. */
object TmTextDefaults {
    /** No extra tracking: the CJK and Latin glyphs keep the font's own spacing. */
    val letterSpacing = 0.sp
}
