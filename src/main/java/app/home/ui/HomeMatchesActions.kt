/*
 * Groups the home matches screen's callbacks into one value marked @Immutable, so composables take
 * a single parameter; refresh, filter, retry, create and open-match handlers sit beside plain ()
 * -> Unit hooks for the intent sheet and partner search.
 */
package app.home.ui

import androidx.compose.runtime.Immutable
import screens.ScreenContentLambda
import app.di.factory.NavigationAction
import app.feed2.ActionLambda
import app.feed2.ViewModelActionFunction
import app.navigation.NavActionHandler
import app.ui.compose2.SwitchLambda

@Immutable
data class HomeMatchesActions(
    val onRefresh: ActionLambda,
    val onToggleQuickFilter: ScreenContentLambda,
    val onOpenFilterSheet: ViewModelActionFunction,
    val onClearFilters: ViewModelActionFunction,
    val onRetry: ViewModelActionFunction,
    val onCreateMatch: NavigationAction,
    val onOpenMatch: NavActionHandler,
    val onTonightToggle: SwitchLambda,
    val onOpenIntentSheet: () -> Unit,
    val onFindPartners: () -> Unit,
)
