/*
 * Shows the signup members dialog. Its stored flags, activity, activity list, string and two
 * handlers are passed to showSignupMembersDialog together with the composer it receives.
 */
package app.circles.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.cyrovia.app.data.repository.CircleActivity

class ScreenContentLambda2(
    val isEnabled: Boolean,
    val state: CircleActivity,
    val onItemClick2: List<CircleActivity>,
    val list: Boolean,
    val cache: Boolean,
    val cache2: String,
    val onRefresh: (CircleActivity) -> Unit,
    val onItemClick: () -> Unit,
    changed: Int,
) : Function2<Composer?, Int, Unit> {
    /**
     * The fields are vals, so every invocation, including recompositions, passes the values fixed
     * at construction.
     */
    override fun invoke(
        p0: Composer?,
        p1: Int,
    ) {
        showSignupMembersDialog(
            isEnabled = this.isEnabled,
            state = this.state,
            onItemClick2 = this.onItemClick2,
            list = this.list,
            cache = this.cache,
            cache2 = this.cache2,
            onRefresh = this.onRefresh,
            onItemClick = this.onItemClick,
            p0,
            updateChangedFlags(14156353),
        )
    }
}
