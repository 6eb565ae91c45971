/*
 * Supplies factories that each create a new Compose mutable state. Two start false, one holds null
 * and one holds a PersonalSettingsForm with null location and rating.
 */
package app.profile.ui

import androidx.compose.runtime.mutableStateOf

object ProfileStateFactory {
    val FALSE_STATE: () -> Any? = { mutableStateOf(false) }

    val EMPTY_STATE: () -> Any? = {
        mutableStateOf(PersonalSettingsForm(location = null, rating = null, gender = "", hand = "", signature = ""))
    }

    val FALSE_STATE_ALT: () -> Any? = { mutableStateOf(false) }

    val NULL_STATE: () -> Any? = { mutableStateOf(null) }
}
