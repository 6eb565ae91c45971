/*
 * Turns a switch's new boolean into a full NotificationPreferenceState and dispatches it. `index`,
 * fixed at construction, chooses which one field of the captured state is replaced by the value.
 * All other fields are copied from that state. The result goes to the dispatcher once per call.
 */
package app.feedback

import app.action.ActionDispatcher
import kotlin.jvm.internal.Lambda

class SettingsToggleLambda(
    @JvmField val index: Int,
    @JvmField val dispatcher: ActionDispatcher,
    @JvmField val state: NotificationPreferenceState,
) :
    Lambda<Unit>(1),
    Function1<Boolean, Unit> {
    override fun invoke(value: Boolean): Unit {
        val next = when (index) {
            0 -> state.copy(messagesEnabled = value)
            1 -> state.copy(rematchEnabled = value)
            2 -> state.copy(remembranceEnabled = value)
            3 -> state.copy(matchRecordEnabled = value)
            4 -> state.copy(matchRecordSyncEnabled = value)
            5 -> state.copy(pkEnabled = value)
            6 -> state.copy(medalEnabled = value)
            7 -> state.copy(acceptedEnabled = value)
            8 -> state.copy(signedEnabled = value)
            9 -> state.copy(activityUpdatesEnabled = value)
            else -> state.copy(profileStatusEnabled = value)
        }
        dispatcher.invoke(next)
    }
}
