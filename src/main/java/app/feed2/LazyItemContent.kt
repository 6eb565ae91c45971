/*
 * Supplies the content of one discover-feed lazy-list item: kind 0 draws the tab content from the
 * page state and the header taken from the actions, and any other kind draws the tab header from
 * the state's tab and filter.
 */
package app.feed2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import kotlin.jvm.internal.Lambda

public class LazyItemContent(
   val state: DiscoverFeedPageState,
   val func: DiscoverFeedActions,
   val kind: Int
) : Lambda<kotlin.Unit>(3), Function3<LazyItemScope, Composer, Int, kotlin.Unit> {

   public override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
      // Nothing changed and skipping is allowed: reuse the previous content
      if ((changed and 0x51) == 16 && composer.skipping) {
         composer.skipToGroupEnd()
      } else {
         when (kind) {
            0 -> {
               val header = this.func.header
               tabContent(this.state, header, composer, 0)
            }
            else -> tabHeader(this.state.tab, this.state.filter, this.func, composer, 0)
         }
      }
   }
}
