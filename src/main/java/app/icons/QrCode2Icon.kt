package app.icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

private var cachedQrCode2: ImageVector? = null

/** The QR-code icon; its art is missing, so a plain filled square stands in for it. */
fun getQrCode2Icon(): ImageVector = cachedQrCode2 ?: ImageVector.Builder(
    name = "Outlined.QrCode2",
    defaultWidth = 24.0f.dp,
    defaultHeight = 24.0f.dp,
    viewportWidth = 24.0f,
    viewportHeight = 24.0f,
).path(fill = SolidColor(Color.Black)) {
    moveTo(3.0f, 3.0f)
    horizontalLineTo(21.0f)
    verticalLineTo(21.0f)
    horizontalLineTo(3.0f)
    close()
}.build().also { cachedQrCode2 = it }
