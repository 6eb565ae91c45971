/*
 * Applies one incoming value to a shared MutableState, with the constructor index choosing how.
 * Indexes 0 to 4 treat the state as a FeedbackForm and store an edited copy. Indexes 5 and 8 treat
 * the state as a stored function and call it. Index 22 keeps only a few digits, and 23 and 24
 * remove a list element. Every other index replaces the state with the cast argument. Each `as` is
 * checked at run time, so a state or argument of the wrong type for the index throws
 * ClassCastException.
 */
package app.feedback

import android.content.res.Configuration
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import app.circles.ui.CircleMemberSettingItem
import media.SelectedMedia
import com.cyrovia.app.data.appwrite.UserDocument
import com.cyrovia.app.data.repository.ActivitySignup
import com.cyrovia.app.data.repository.CircleActivity
import com.cyrovia.app.model.TrainingPlan

/**
 * Implementing Function1 lets an instance be passed anywhere a (Any?) -> Unit callback is
 * expected.
 */
class SettingsStateUpdater(
    private val index: Int,
    private val state: MutableState<Any?>,
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (index) {
            0 -> state.value = (state.value as FeedbackForm).copy(type = p1 as FeedbackType)
            1 -> state.value = (state.value as FeedbackForm).copy(content = p1 as String)
            2 -> state.value = (state.value as FeedbackForm).copy(contact = p1 as String)
            // Appends one screenshot string with no limit or de-duplication, unlike index 4.
            3 -> {
                val screenshot = p1 as String
                state.value =
                    (state.value as FeedbackForm).let {
                        it.copy(screenshots = it.screenshots + screenshot)
                    }
            }
            // Appends the picked media URIs after the stored ones, drops duplicates, then keeps
            // the first three: two stored plus two new distinct URIs gives three, and the second
            // new URI is dropped.
            4 -> {
                val selectedScreenshots = p1 as List<*>
                state.value =
                    (state.value as FeedbackForm).let { form ->
                        form.copy(
                            screenshots =
                                (form.screenshots + selectedScreenshots.map { (it as SelectedMedia).uri.toString() })
                                    .distinct()
                                    .take(3),
                        )
                    }
            }
            // Ignores the argument; the stored value must be a function that takes no arguments.
            5 -> (state.value as () -> Unit).invoke()
            6 -> state.value = p1 as TrainingPlan
            7 -> state.value = p1 as String
            8 -> (state.value as (Offset) -> Unit).invoke(p1 as Offset)
            // Stores a new Configuration copied from the argument, so later changes to the passed
            // object do not reach the state.
            9 -> state.value = Configuration(p1 as Configuration)
            10 -> state.value = p1 as CircleActivity
            11 -> state.value = p1 as CircleActivity
            12 -> state.value = p1 as ActivitySignup
            13 -> state.value = p1 as UserDocument
            14 -> state.value = p1 as CircleActivity
            15 -> state.value = p1 as CircleActivity
            16 -> state.value = p1 as String
            17 -> state.value = p1 as String
            18 -> state.value = p1 as String
            19 -> state.value = p1 as String
            20 -> state.value = p1 as String
            21 -> state.value = p1 as String
            // Keeps only digits, at most three: "a1b2c3d4" becomes "123".
            22 -> state.value = (p1 as String).filter { it.isDigit() }.take(3)
            23 -> {
                // This local shadows the index field, so the filter compares each position with
                // the argument and not with the branch number.
                val index = p1 as Int
                state.value = (state.value as List<*>).filterIndexed { itemIndex, _ -> itemIndex != index }
            }
            24 -> {
                // If the position is negative or past the end, nothing is removed, but a new list
                // is still stored.
                val removeIndex = p1 as Int
                state.value =
                    (state.value as List<*>).filterIndexed { index, _ -> index != removeIndex }
            }
            25 -> state.value = p1 as String
            26 -> state.value = p1 as CircleMemberSettingItem
            27 -> state.value = p1 as CircleMemberSettingItem
            28 -> state.value = p1 as CircleMemberSettingItem
            else -> state.value = p1 as String
        }
    }
}
