/*
 * Ties the home screen to its ViewModels by launching four independent collectors in the scope
 * handed to observe. Three of them forward Navigate events to the page loader. The fourth reruns
 * sorting and filter-change handling whenever partner state emits. All four live until that scope
 * is cancelled, so each further call to observe adds another full set of collectors and duplicate
 * navigations.
 */
package app.home.ui

import app.di.factory.NavigationAction
import app.ui.components.PageLoader
import com.cyrovia.app.feature.home.HomeViewModel
import com.cyrovia.app.feature.home.PlayIntentViewModel
import com.cyrovia.app.feature.partner.PartnerViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** 首頁的收集工作：在給定的 scope 中為各 ViewModel 分別啟動一個收集協程。 */
class HomeObserveCoroutine(
    private val homeViewModel: HomeViewModel,
    private val viewScope: CoroutineScope,
    private val navigator: PageLoader,
    private val playIntentViewModel: PlayIntentViewModel,
    private val partnerViewModel: PartnerViewModel,
    private val filterRef: Function4<*, *, *, *, *>,
    private val sortRef: Function0<Unit>,
    private val onFilterChanged: NavigationAction,
) {
    fun observe(scope: CoroutineScope) {
        scope.launch {
            homeViewModel.events.collect { event ->
                if (event is app.viewmodel.ViewEvent.Navigate) {
                    // runCatching keeps a navigation failure inside this lambda, so one bad route
                    // does not end the collector.
                    runCatching { navigator.navigate(event.route) }
                }
            }
        }
        scope.launch {
            playIntentViewModel.events.collect { event ->
                if (event is app.viewmodel.ViewEvent.Navigate) runCatching { navigator.navigate(event.route) }
            }
        }
        scope.launch {
            partnerViewModel.events.collect { event ->
                if (event is app.viewmodel.ViewEvent.Navigate) runCatching { navigator.navigate(event.route) }
            }
        }
        scope.launch {
            // The emitted state value is ignored; each emission simply runs sortRef and then
            // onFilterChanged, in that order.
            partnerViewModel.state.collect {
                sortRef()
                onFilterChanged()
            }
        }
    }
}
