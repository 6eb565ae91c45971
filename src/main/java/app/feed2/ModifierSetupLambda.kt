/*
 * Compose lambda that draws the feed's loading skeleton through FeedUiHelpers.LoadingSkeleton; it
 * does not read the changed flags it receives.
 */
package app.feed2

import androidx.compose.runtime.Composer
import app.feedui.FeedUiHelpers
import kotlin.jvm.internal.Lambda

public class ModifierSetupLambda(arity: Int) : Lambda<kotlin.Unit>(arity), Function2<Composer, Int, kotlin.Unit> {
   public override fun invoke(composer: Composer, changed: Int) {
      FeedUiHelpers.LoadingSkeleton(composer, x0.d_2.a0(1))
   }
}
