/*
 * A one-argument callback that writes an incoming value into two shared Compose states, in a way
 * picked by mode. Most modes set the first state and clear the second. The others merge media,
 * keep a message that has actions, or record an index. Despite its name, errorState holds whatever
 * second value the mode needs.
 */
package app.match.ui

import androidx.compose.runtime.MutableState
import app.chat.ui2.MessageRules
import app.chat.ui2.UiMessage
import app.coach.CoachStudentBrief
import app.profile.ui.PersonalSettingsForm
import app.ui.common.UiHelpers
import com.cyrovia.app.data.model.LocationSelection
import media.SelectedMedia

class StateUpdateLambda(private val valueState: MutableState<Any?>, private val errorState: MutableState<Any?>, private val mode: Int) : Function1<Any?, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                valueState.value = value as String
                errorState.value = null
            }
            1 -> {
                valueState.value = value as List<*>
                errorState.value = null
            }
            2 -> {
                // Merge new media without duplicates, capped by the remaining slots out of 6
                val selected = value as List<SelectedMedia>
                // Existing uris come first, then the new ones, with duplicates dropped. With 4
                // entries in errorState at most 2 survive, and 7 or more entries leave 0.
                valueState.value = (
                    valueState.value as List<*> + selected.map { it.uri }
                    ).distinct().take((6 - (errorState.value as List<*>).size).coerceAtLeast(0))
            }
            3 -> {
                valueState.value = value as CoachStudentBrief
                errorState.value = null
            }
            4 -> {
                val message = value as UiMessage
                val actions =
                    MessageRules.buildMessageActions(message, valueState.value as String?)
                // The message is stored only when it has actions. Otherwise both states stay as
                // they were.
                if (actions.isNotEmpty()) {
                    errorState.value = message
                }
            }
            5 -> {
                val selection = value as LocationSelection
                valueState.value = (valueState.value as PersonalSettingsForm).copy(location = selection)
                errorState.value = null
            }
            6 -> {
                // Clears the value and stores the index as an Int, which truncates a fractional
                // Number.
                val index = (value as Number).toInt()
                valueState.value = null
                errorState.value = index
            }
            else -> {
                // Every mode above 6 lands here, and the url becomes a one-element list.
                val url = value as String
                valueState.value = UiHelpers.singletonListOf<String>(url)
                errorState.value = 0
            }
        }
    }
}
