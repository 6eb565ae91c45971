/*
 * Binds one MutableState to an integer action code. When invoked, it either writes a fixed value
 * into that state (true, false, null, a SettingsPage entry or a string) or reads the state's
 * current value to build and return something. Every writing branch returns Unit.
 */
package app.callbacks

import app.feed.action.ItemProvider
import app.feedback.SettingsPage
import app.match.ui.MatchDetailDimens
import app.runtime.MutableState
import app.ui.grid.GridItemSource

/**
 * Callback over a single [MutableState]: [action] selects whether it writes a
 * value into the state or builds something from its current value.
 */
class StateSetterLambda(
    val state: MutableState<Any?>,
    val action: Int,
) : () -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        when (action) {
            // Wraps the state's stored callback in a new LazyItemSource each time. It fails with a
            // cast error if the state does not hold a one-argument function.
            0 -> return LazyItemSource(state.value as (Any?) -> Unit)
            1 -> state.value = false
            // Calls the factory held in the state and returns its result, which must be an
            // ItemProvider.
            2 -> return (state.value as () -> Any?)() as ItemProvider
            3 -> state.value = null
            4 -> state.value = SettingsPage.DeviceSession
            5 -> state.value = true
            6 -> state.value = "https://media.app.example/docs/User_Agreement.html"
            7 -> state.value = "https://media.app.example/docs/Privacy_Policy.html"
            8 -> state.value = SettingsPage.PrivacyCollection
            9 -> state.value = SettingsPage.PrivacyPermissions
            10 -> state.value = SettingsPage.PrivacySdk
            11 -> state.value = SettingsPage.AccountSecurity
            12 -> state.value = SettingsPage.Notifications
            13 -> state.value = SettingsPage.Privacy
            14 -> state.value = SettingsPage.About
            15 -> state.value = true
            16 -> state.value = false
            // Same as action 0, but builds a GridItemSource from the stored callback.
            17 -> return GridItemSource(state.value as (Any?) -> Unit)
            18 -> state.value = false
            19 -> state.value = null
            20 -> {
                val spacing = MatchDetailDimens.spacing
                state.value = true
            }
            21 -> {
                val spacing = MatchDetailDimens.spacing
                state.value = true
            }
            22 -> state.value = false
            23 -> state.value = false
            24 -> state.value = true
            25 -> state.value = false
            // The only read-only branch. It returns the stored flag without changing the state,
            // and fails if the value is not a Boolean.
            26 -> return state.value as Boolean
            27 -> state.value = false
            28 -> state.value = null
            else -> state.value = null
        }
        // Reached by every writing action, including any code above 28, which clears the state to
        // null.
        return Unit
    }
}
