package clipboard

import androidx.compose.runtime.Composer
import app.di.factory.AppStyleHolder
import kotlin.jvm.internal.Lambda

class ComposeLambda(arity: Int) : Lambda<Unit>(arity), Function2<Composer, Int, Unit> {
    /**
     * Draws the default overlay style unless recomposition can be skipped. For example, changed 6
     * gives 6 and 0xb = 2, so it skips if the composer allows, while changed 3 gives 3, so it
     * draws.
     */
    override fun invoke(composer: Composer, changed: Int) {
        // Skip when nothing changed and the composer allows skipping
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Zero is passed as the changed flags for the overlay call.
            AppStyleHolder.defaultOverlayStyle.invoke(composer, 0)
        }
    }

}
