/*
 * Wraps a status icon label as a two-argument function of (Composer, Int) so it can be passed as
 * composable content. invoke ignores its flags argument and always calls StatusIconLabel with the
 * stored changed bits, with bit 0 set, through updateChangedFlags.
 */
package app.coach.ui2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.graphics.vector.ImageVector
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

class ContentLambda(
    private val icon: ImageVector,
    private val containerColor: Long,
    private val contentColor: Long,
    private val changed: Int,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
        override fun invoke(composer: Composer, flags: Int) { StatusIconLabel(icon, containerColor, contentColor, composer, updateChangedFlags(changed or 1)) }
    }
