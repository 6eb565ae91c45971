package app.profile.ui

import androidx.navigation.NavController
import app.navigation3.CreateMatchRoute
import com.cyrovia.app.feature.profile.UserProfileViewModel

/** Closes the invite, then opens match creation (mode 0) or personal verification. */
internal class InviteDismissAction(private val viewModel: UserProfileViewModel, private val navController: NavController, private val mode: Int) : () -> Unit {
    /**
     * The invite is always closed before navigating. Mode 0 opens match creation (the route takes no
     * recipient).
     */
    override fun invoke() { viewModel.closeInvite(); if (mode == 0) navController.navigate(CreateMatchRoute.buildCreateMatchUri()) else navController.navigate("personal_verification") }
}
