/*
 * Forwards every event from the view model's events flow to one MatchEventHandler, built from the
 * given launchers, requesters, platform handle, serial format, page loader, state and screen
 * handle. Because it is a suspend function, it stays suspended for as long as the collection runs.
 */
package app.match.ui

import android.view.View
import app.platform.PlatformHandle
import app.ui.components.PageLoader
import app.ui.screen.ScreenHandle
import app.ui.screen.ScreenLauncher
import app.ui.screen.ScreenRequester
import com.cyrovia.app.ui.detail.MatchDetailViewModel
import kotlinx.coroutines.CoroutineScope

suspend fun viewModelEvents(
    viewModel: MatchDetailViewModel,
    scope: CoroutineScope,
    view: View,
    firstLauncher: ScreenLauncher,
    secondLauncher: ScreenLauncher,
    thirdLauncher: ScreenLauncher,
    fourthLauncher: ScreenLauncher,
    platform: PlatformHandle,
    firstRequester: ScreenRequester,
    secondRequester: ScreenRequester,
    fifthLauncher: ScreenLauncher,
    serialFormat: kotlinx.serialization.f_2,
    pageLoader: PageLoader,
    state: x0.u0_2<MatchDetailUiState>,
    handle: ScreenHandle,
) {
    // The one handler instance receives all collected events in the order they are emitted.
    viewModel.events.collect(
        MatchEventHandler(
            scope,
            view,
            firstLauncher,
            secondLauncher,
            thirdLauncher,
            fourthLauncher,
            platform,
            firstRequester,
            secondRequester,
            fifthLauncher,
            serialFormat,
            pageLoader,
            state,
            handle,
        ),
    )
}
