/*
 * Applies a value to one shared MutableState in the way the variant picks. Most variants cast the
 * value and store it, some edit the current list, set or form, and some treat the state as a
 * callback and invoke it. Variants with no branch of their own, such as 2 or 8, store the value as
 * a String. A value or state of the wrong type throws ClassCastException at a cast or at first
 * use.
 */
package app.circles.ui

import android.net.Uri
import androidx.compose.runtime.MutableState
import com.huawei.hms.maps.HuaweiMap
import com.cyrovia.app.data.repository.ActivitySignup
import com.cyrovia.app.data.repository.CircleActivity
import app.home.ui.HomeDetailFilter
import app.profile.ui.PersonalSettingsForm
import app.feed2.TopicFilter
import media.SelectedMedia

private class StateUpdater(
    private val variant: Int,
    private val state: MutableState<Any?>,
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (variant) {
            0 -> state.value = value as String
            1 -> state.value = value as Int
            6 -> {
                val index = value as Int
                val views = state.value as List<Uri>
                // Drops the item at the given position; for example, index 1 of [a, b, c] gives
                // [a, c], and an out-of-range index keeps every item.
                state.value = views.filterIndexed { currentIndex, _ -> currentIndex != index }
            }
            7 -> {
                val matchData = value as TopicFilter
                val current = state.value as String
                val topicText = matchData.tag
                // Appends the topic tag once, keeping the text within 780 characters
                state.value = if (!current.contains(topicText)) {
                    // A space is added only after non-empty text that doesn't already end in
                    // whitespace, so "hi" plus "#x" gives "hi #x ", trailing space included.
                    val separator = when {
                        current.isEmpty() -> ""
                        current.last().isWhitespace() -> ""
                        else -> " "
                    }
                    "$current$separator$topicText ".take(780)
                } else {
                    current
                }
            }
            9 -> {
                val selected = value as o1.q_2
                state.value = selected.a()
            }
            10 -> {
                val media = value as SelectedMedia?
                if (media != null) {
                    val onPhotosSelected = state.value as (List<SelectedMedia>) -> Unit
                    onPhotosSelected(UiHelpers.singletonListOf(media))
                }
            }
            11 -> {
                val photos = value as List<SelectedMedia>
                // An empty selection skips the callback.
                if (photos.isNotEmpty()) {
                    val callback = state.value as (List<SelectedMedia>) -> Unit
                    callback(photos)
                }
            }
            12 -> state.value = value as HomeDetailFilter
            13 -> state.value = value as HuaweiMap
            16 -> state.value = value as ActivitySignup
            17 -> state.value = (value as CircleActivity).id
            19 -> {
                val message = value as UiMessage
                val uploadedIds = state.value as Set<String>
                // Adding an id that is already present leaves the set unchanged.
                state.value = uploadedIds + message.localId
            }
            20 -> state.value = value as String
            21 -> {
                val scale = value as Float
                val setScale = state.value as (Float) -> Unit
                setScale(scale)
            }
            22 -> {
                val scale = value as Float
                val setScale = state.value as (Float) -> Float
                // Unlike variant 21, the callback's Float result is passed back to the caller.
                return setScale(scale)
            }
            // Only the nickname is sanitized; the other form fields are copied as they are.
            23 -> state.value = (state.value as PersonalSettingsForm).copy(nickname = (value as String).sanitizeDisplayName())
            24 -> state.value = (state.value as PersonalSettingsForm).copy(bio = value as String)
            25 -> state.value = (state.value as PersonalSettingsForm).copy(phone = value as String)
            26 -> state.value = (state.value as PersonalSettingsForm).copy(rating = value as Double)
            else -> state.value = value as String
        }
        return Unit
    }
}
