/*
 * Closes a confirmation dialog and performs the action it confirmed. Kinds 0 and 1 read the
 * pending member from userState and clear it to null. Kinds 2 and above treat userState as a
 * Boolean show flag.
 */
package app.circles.ui

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

/** Runs the action confirmed in a circle dialog and closes that dialog through [userState]. */
class CircleMemberAction(
    val actions: CircleSettingsActions,
    val userState: MutableState<Any?>,
    val kind: Int,
) : Lambda<Unit>(0), () -> Unit {

    /**
     * Takes the state first and only reorders the arguments into the primary constructor.
     */
    constructor(userState: MutableState<Any?>, actions: CircleSettingsActions, kind: Int) :
        this(actions, userState, kind)

    override fun invoke(): Unit {
        when (kind) {
            0 -> {
                // For kick and blacklist, userState must hold a CircleMemberSettingItem or null,
                // because the cast fails on any other value.
                val value = userState.value as CircleMemberSettingItem?
                if (value != null) {
                    actions.onKick(value.user.user_id)
                }
                // The state is cleared even when no member was pending, so the dialog closes
                // whether or not onKick ran.
                userState.value = null
                return Unit
            }
            1 -> {
                val value = userState.value as CircleMemberSettingItem?
                if (value != null) {
                    actions.onBlacklist(value.user.user_id)
                }
                userState.value = null
                return Unit
            }
            2 -> {
                // The flag is set to false before onLeave is called, so the dialog is already
                // closed when the action runs.
                userState.value = false
                actions.onLeave()
                return Unit
            }
            else -> {
                userState.value = false
                actions.onDisband()
                return Unit
            }
        }
    }
}
