/*
 * Runs one of many small side-effect blocks, picked by an integer case, and each case casts its
 * three untyped captured arguments to the types it expects. A caller builds an ActionCoroutine
 * with a case number and its arguments, then calls it as a suspend function with a CoroutineScope;
 * of all the cases, only case 16 uses that scope. Several cases read a state flag, act on it, and
 * then call a view-model consume method so the same event is not handled again. Case 9 returns a
 * Boolean and case 12 returns an image or null; every other case returns Unit.
 */
package app.feedback

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.asImageBitmap
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.ComposeNavigator
import com.huawei.hms.maps.CameraUpdateFactory
import com.huawei.hms.maps.HuaweiMap
import com.huawei.hms.maps.model.LatLng
import com.cyrovia.app.feature.coach.CoachCertificationViewModel
import com.cyrovia.app.feature.coach.CoachWorkbenchViewModel
import com.cyrovia.app.feature.feed.CreatePostViewModel
import com.cyrovia.app.feature.feed.FeedDetailViewModel
import com.cyrovia.app.feature.feed.FeedViewModel
import com.cyrovia.app.feature.home.PlayIntentViewModel
import com.cyrovia.app.feature.messages.ChatViewModel
import com.cyrovia.app.feature.partner.PartnerViewModel
import com.cyrovia.app.feature.settings.SettingsViewModel
import com.cyrovia.app.feature.settings.UserFeedbackViewModel
import com.cyrovia.app.ui.detail.MatchDetailViewModel
import app.match.ui.MatchDetailUiState
import checkin.CheckinHero
import app.cyrovia.coroutines.ClassSessionState
import app.coach.ui2.CoachWorkbenchUiState
import app.navigation3.EventFlows
import app.navigation3.PartnerTabRequest
import app.feed2.CreatePostUiState
import app.feed2.FeedDetailUiState
import app.feed2.FeedPage2
import app.feed2.MyFavoritesActions
import app.feed2.MyFavoritesUiState
import app.ui.components.PageLoader
import app.home.ui.PartnerIntentObserver
import app.feature.coroutines.MatchMapUserLocation
import media2.MediaCache
import app.profile.ui.UserPostsState
import app.profile.ui.UserProfileActions
import java.io.File
import java.io.FileInputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

/**
 * Runs the effect block selected by [caseIndex] with its captured arguments.
 *
 * Cases 5, 9 and 12 return a value; all other cases return [Unit].
 */
class ActionCoroutine(
    private val caseIndex: Int,
    private val firstArg: Any?,
    private val secondArg: Any?,
    private val thirdArg: Any?,
) {
    /**
     * The casts are unchecked, so passing arguments of other types for a case fails with
     * ClassCastException when that case reads them, not when the object is built.
     */
    suspend operator fun invoke(
        scope: CoroutineScope,
    ): Any? {
        when (caseIndex) {
            0 -> {
                val settingsState = (thirdArg as MutableState<SettingsUiState>).value
                // The callback runs first and consumeLogout second, so the completion flag is
                // cleared only after the caller has reacted to it.
                if (settingsState.logoutCompleted) {
                    (firstArg as () -> Unit).invoke()
                    (secondArg as SettingsViewModel).consumeLogout()
                }
            }
            1 -> {
                val openedState = thirdArg as MutableState<Boolean>
                // The opened flag makes this restore run once: after the first pass it is true,
                // and later calls skip the block even if a draft still exists.
                if (!openedState.value) {
                    val draft = (firstArg as MutableState<FeedbackDraft?>).value
                    // A draft that is present but empty counts as no draft, so the form keeps its
                    // current value instead of being overwritten with blank fields.
                    val activeDraft = draft?.takeUnless { it.isEmpty() }
                    if (activeDraft != null) {
                        (secondArg as MutableState<FeedbackForm?>).value =
                            FeedbackForm(
                                type = FeedbackType.fromValue(activeDraft.type),
                                content = activeDraft.content,
                                contact = activeDraft.contactInfo,
                                screenshots = activeDraft.screenshotUriStrings,
                                draftRestored = true,
                            )
                    }
                    // This is set whether or not a draft was restored, so an empty or missing
                    // draft also ends the one-time check.
                    openedState.value = true
                }
            }
            2 -> {
                val submitSuccess = (thirdArg as MutableState<UserFeedbackUiState>).value.submitSuccess
                if (submitSuccess) {
                    (firstArg as () -> Unit).invoke()
                    (secondArg as UserFeedbackViewModel).consumeResult()
                }
            }
            3 -> {
                val viewModel = firstArg as MatchDetailViewModel
                val state = (thirdArg as MutableState<MatchDetailUiState>).value
                // Both a loaded detail and the open request must be present; a request that
                // arrives before the detail is left unconsumed and handled on a later call.
                val shouldOpen = state.detail != null && state.shouldOpenFeedback
                if (shouldOpen) {
                    viewModel.consumeOpenFeedback()
                    // This throws IllegalStateException when flags is null after the request has
                    // already been consumed.
                    checkNotNull(viewModel.flags)
                }
            }
            4 -> {
                val oldEntries = (thirdArg as MutableState<Set<NavBackStackEntry>>).value
                val navigation = firstArg as ComposeNavigator
                val newEntries = secondArg as List<NavBackStackEntry>
                // An entry gets onTransitionComplete only when it is in the old set but in neither
                // the navigator's current back stack nor the new list. For example, with old
                // {A,B}, back stack [A] and new [A], only B is completed.
                for (entry in oldEntries) {
                    if (!navigation.backStack.value.contains(entry) && !newEntries.contains(entry)) {
                        navigation.onTransitionComplete(entry)
                    }
                }
            }
            // Kind 5 was Compose foundation's pointer-input gesture launch over its own private lambdas, left to the library.
            5 -> Unit
            6 -> {
                val previousNear = thirdArg as MutableState<Boolean>
                val isNear = (firstArg as CheckinHero).near
                // This counts only rising edges. With previous false and near true, a null counter
                // becomes 1; while near stays true, later calls add nothing.
                if (isNear && !previousNear.value) {
                    val counter = secondArg as MutableState<Int?>
                    counter.value = (counter.value?.toInt() ?: 0) + 1
                }
                // The previous value is updated on every call, so the next call compares against
                // this one.
                previousNear.value = isNear
            }
            7 -> {
                if ((thirdArg as MutableState<ClassSessionState>).value.ordinaryMatch) {
                    (firstArg as (String) -> Unit).invoke(secondArg as String)
                }
            }
            8 -> {
                val viewModel = firstArg as CoachCertificationViewModel
                // The submit-failure message is loaded in the given scope without waiting for it,
                // so this case returns before the load finishes.
                if (viewModel.auditStatus == "\u63d0\u4ea4\u5931\u8d25" && viewModel.auditMessage.isNotBlank()) {
                    (secondArg as CoroutineScope).launch { (thirdArg as PageLoader).load(viewModel.auditMessage) }
                }
            }
            9 -> {
                val file = thirdArg as File
                return try {
                    // Uploads the file with an HTTP PUT to the URL in firstArg, using secondArg as
                    // the Content-Type.
                    val connection = URL(firstArg as String).openConnection() as HttpURLConnection
                    connection.doOutput = true
                    connection.requestMethod = "PUT"
                    connection.setRequestProperty("Content-Type", secondArg as String)
                    // Fixed-length streaming sends the body with the file's known length, so the
                    // connection does not have to buffer the whole file first.
                    connection.setFixedLengthStreamingMode(file.length())

                    try {
                        val output = connection.outputStream
                        output.use {
                            FileInputStream(file).use { input ->
                                input.copyTo(output)
                            }
                            output.flush()
                        }
                        // Only a 2xx status counts as success; the status is read after the
                        // request body has been written and closed.
                        connection.responseCode in 200..299
                    } finally {
                        // The connection is released on every path, including when writing or
                        // reading the status throws.
                        connection.disconnect()
                    }
                } catch (error: Exception) {
                    // Any exception, such as a malformed URL, a missing file or an I/O error, is
                    // logged and turned into false instead of propagating.
                    error.printStackTrace()
                    false
                }
            }
            10 -> {
                if ((thirdArg as MutableState<CoachWorkbenchUiState>).value.hasStatus) {
                    (firstArg as CoachWorkbenchViewModel).onShown(secondArg as String)
                }
            }
            11 -> {
                val errorMessage = (firstArg as CreatePostUiState).errorMessage
                if (errorMessage != null) {
                    (secondArg as CreatePostViewModel).consumeError()
                    (thirdArg as (String) -> Unit).invoke(errorMessage)
                }
            }
            12 -> {
                val context = secondArg as Context
                val uri = thirdArg as Uri
                return runCatching {
                    // A new retriever is used for each call and released in finally, even when
                    // setDataSource throws.
                    MediaMetadataRetriever().run {
                        try {
                            setDataSource(context, uri)
                            // This yields null when no frame can be extracted; runCatching below
                            // also turns any thrown failure into null, so callers get either an
                            // ImageBitmap or null.
                            frameAtTime?.let { it.asImageBitmap() }
                        } finally {
                            release()
                        }
                    }
                }.getOrNull()
            }
            13 -> {
                if ((firstArg as FeedDetailUiState).postDeleted) {
                    (secondArg as FeedDetailViewModel).consumePostDeleted()
                    (thirdArg as () -> Unit).invoke()
                }
            }
            14 -> {
                // The current pager page is used as a list index, so the list must have at least
                // as many entries as the pager has pages, or this throws
                // IndexOutOfBoundsException.
                val feedPage = (secondArg as List<FeedPage2>)[(thirdArg as PagerState).currentPage]
                (firstArg as FeedViewModel).onTabSelected(feedPage.tab)
            }
            15 -> {
                val refresh = thirdArg as State<Boolean>
                if (refresh.value) {
                    val page = firstArg as MyFavoritesUiState
                    // Loading more needs an existing post list and no load already running, which
                    // keeps repeated triggers from starting overlapping page loads.
                    if (page.posts != null && !page.isLoadingMore) {
                        (secondArg as MyFavoritesActions).onLoadMore.invoke()
                    }
                }
            }
            16 -> {
                val matchIntent = secondArg as PlayIntentViewModel
                val partnerIntent = thirdArg as PartnerViewModel
                // The two observers run concurrently in the caller's scope and are cancelled
                // together with it; this case returns right after launching them.
                scope.launch { PartnerIntentObserver(0, partnerIntent, matchIntent).observe() }
                scope.launch { PartnerIntentObserver(1, partnerIntent, matchIntent).observe() }
            }
            17 -> {
                val result = (thirdArg as MutableState<PartnerTabRequest?>).value
                if (result != null) {
                    // The shared event is cleared only if it still holds this request, so a
                    // different request posted in the meantime is not erased.
                    EventFlows.MUTABLE_EVENTS.compareAndSet(result, null)
                    (firstArg as PartnerViewModel).focusDay(result.playDate)
                    (secondArg as (Int) -> Unit).invoke(0)
                }
            }
            18 -> {
                // Nothing happens until both the map and the user location are available; a later
                // call with both present does the work.
                val map = (thirdArg as MutableState<HuaweiMap?>).value
                if (map != null) {
                    val location = firstArg as MatchMapUserLocation?
                    if (location != null) {
                        (secondArg as MutableState<Boolean>).value = true
                        map.animateCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                LatLng(location.latitude, location.longitude),
                                13f,
                            ),
                        )
                    }
                }
            }
            19 -> {
                // The chat context is set when at least one of the two ids is non-blank; a null or
                // blank id is passed through as it is.
                val peerProfileId = secondArg as String?
                val matchId = firstArg as String?
                if (!matchId.isNullOrBlank() || !peerProfileId.isNullOrBlank()) {
                    (thirdArg as ChatViewModel).setMatchContext(matchId, peerProfileId)
                }
            }
            20 -> {
                val urls = secondArg as List<String>
                val mediaCache = thirdArg as MediaCache
                for (url in urls) {
                    // Each URL is prefetched on its own, so one failing URL does not stop the rest
                    // of the list.
                    runCatching {
                        mediaCache.prefetchMedia(url)
                    }
                }
            }
            else -> {
                // This is the default for every case number not listed above, including negative
                // numbers. Like the favorites case, it loads more only when a next cursor exists
                // and no load is in progress.
                if ((thirdArg as State<Boolean>).value) {
                    val page = firstArg as UserPostsState
                    if (page.nextCursor != null && !page.isLoadingMore) {
                        (secondArg as UserProfileActions).onLoadMorePosts.invoke()
                    }
                }
            }
        }
        // Every case except 9 and 12 reaches this line, including case 5, which does nothing.
        return Unit
    }
}
