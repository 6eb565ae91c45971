package app.circles.ui

import com.cyrovia.app.data.repository.UserProfile
import com.cyrovia.app.feature.circles.CircleDetailViewModel

// Wraps a CircleDetailViewModel action as a one-argument callback: kind 0 signs up for the
// given activity, any other kind makes the given member an admin.
class CircleDetailCallback(
    private val viewModel: CircleDetailViewModel,
    private val kind: Int,
) : (Any?) -> Unit {
    /**
     * target must be a UserProfile when kind is 0 and a String otherwise; any other type throws
     * ClassCastException.
     */
    override fun invoke(target: Any?) {
        when (kind) {
            0 -> viewModel.signupActivity((target as UserProfile).id)
            else -> viewModel.setMemberRole((target as String), "admin")
        }
    }
}
