/*
 * Bundles the profile screen's click handlers into one no-argument callback whose integer mode
 * picks the handler and fixes what the two untyped fields must hold. Mode 0 opens a chat with the
 * profiled user when state holds a success state. Modes 1 and 2 clear a boolean flag, then run
 * another callback. Mode 3 retries with a string, and any other mode opens the report page. A
 * wrong type throws ClassCastException only when the callback is invoked.
 */
package app.profile.ui

import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController
import app.mymatches.ViewModelActionAdapter
import app.navigation3.ChatRoute
import com.cyrovia.app.feature.profile.UserProfileViewModel

/** Click callbacks of the user profile screen, selected by mode. */
internal class ProfileClickAction(
    private val mode: Int,
    private val state: Any?,
    private val msgIndex: Any?,
) : () -> Unit {
    /**
     * Builds the report action: mode 4 reaches the else branch, which reads the UI state from
     * state and navigates with the NavController held in msgIndex.
     */
    constructor(navController: NavController, uiState: MutableState<*>) : this(4, uiState, navController)

    override fun invoke() {
        when (mode) {
            0 -> {
                val success = state as ProfileSuccessState?
                if (success != null) {
                    val nav = msgIndex as NavController
                    val scope = success.profile
                    val uri = ChatRoute.buildChatUri(
                        chatId = null,
                        title = scope.nickname,
                        targetId = scope.userId,
                        null,
                        null,
                        null,
                        null,
                        source = "profile"
                    )
                    nav.navigate(uri)
                }
            }
            1 -> {
                (msgIndex as MutableState<Boolean>).value = false
                (state as ProfileClickAction).invoke()
            }
            2 -> {
                (msgIndex as MutableState<Boolean>).value = false
                (state as ViewModelActionAdapter<*>).invoke()
            }
            3 -> (state as UserProfileViewModel).retry(msgIndex as String)
            else -> {
                // Nothing happens unless the current state is a success state.
                val s = (state as State<*>).value as ProfileUiState?
                if (s is ProfileSuccessState) {
                    val id = Uri.encode(s.profile.userId)
                    (msgIndex as NavController).navigate(
                        "report/user_profile/${id}?reportedUserId=${id}&sourcePage=user_profile"
                    )
                }
            }
        }
    }
}
