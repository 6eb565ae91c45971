package app.feedback

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import app.dispatch.SwitchLambda
import app.theme.AppSpacing
import app.theme.LocalAppColors
import app.ui.components.LocalToast
import com.cyrovia.app.feature.settings.UserBlockListViewModel
import components.AppTopBar

/**
 * The blocked-users page ("user_block_list", the privacy page's 黑名单; ScreenLambda kind 5 calls it
 * under a minified name): the view model loads nothing by itself, so the page loads the list; its items
 * (loading, failed, empty, the users with their unblock buttons) are SwitchLambda kind 3. The view
 * model's messages show as toasts.
 */
@Composable
fun UserBlockListScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: UserBlockListViewModel = hiltViewModel(),
) {
    val state = viewModel.uiState.collectAsState()
    val toast = LocalToast.current
    LaunchedEffect(viewModel) { viewModel.loadBlockedUsers() }
    LaunchedEffect(state.value.successMessage) { state.value.successMessage?.let { toast.show(it) } }
    LaunchedEffect(state.value.errorMessage, state.value.users.isEmpty()) {
        // A failure over an empty list is shown by the error item; over a list, as a toast.
        val error = state.value.errorMessage ?: return@LaunchedEffect
        if (state.value.users.isNotEmpty()) {
            toast.show(error)
            viewModel.consumeError()
        }
    }
    Column(modifier.fillMaxSize().background(LocalAppColors.current.background)) {
        AppTopBar("黑名单", onBack = onBack)
        LazyColumn(
            Modifier.weight(1f),
            contentPadding = PaddingValues(AppSpacing.page),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.md),
        ) { SwitchLambda(3, state, viewModel)(this) }
    }
}
