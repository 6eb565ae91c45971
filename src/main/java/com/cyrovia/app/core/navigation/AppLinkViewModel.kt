package com.cyrovia.app.core.navigation

import androidx.lifecycle.ViewModel
import app.navigation3.AppLink
import navigation.ChatRoute as ChatKeyRoute
import app.navigation3.ChatRoute
import app.navigation3.CircleKey
import app.navigation3.ClassSessionKey
import app.navigation3.CoachSession
import app.navigation3.CoachStudentRoute
import applinks.FindPartnersTarget
import app.navigation.MainTab
import app.navigation3.MatchDetailRoute
import app.navigation3.MatchRoute
import applinks.MatchState
import app.navigation3.MyClassesRoute
import applinks.NotFoundRoute
import applinks.OpenSection
import applinks.OpenTab
import app.navigation3.PostRoute
import app.navigation3.Route
import applinks.SectionLink
import app.navigation3.UserRoute
import com.cyrovia.app.data.repository.ChatRepository
import com.cyrovia.app.data.repository.CircleRepository
import com.cyrovia.app.data.repository.ListFetchRepository
import com.cyrovia.app.data.repository.MatchRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import io.appwrite.exceptions.AppwriteException
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.chat.ui2.toChatItem
import routing.AppLinkRoutes
import navigation.CoachCertificationRoute
import navigation.DefaultRoute
import navigation.PlayDateRoute
import navigation.TrainingPlanRoute

/**
 * Resolves a parsed [AppLink] into the navigation result to open.
 *
 * A missing entity (HTTP 404) resolves to [NotFoundRoute]; any other fetch
 * failure still opens the route.
 */
@HiltViewModel
class AppLinkViewModel @Inject constructor(
    private val matchRepository: MatchRepository,
    private val circlesRepository: CircleRepository,
    private val chatListRepository: ListFetchRepository,
    private val chatRepository: ChatRepository
) : ViewModel() {

    /**
     * Resolve [link] to a terminal navigation route.
     *
     * @param source the link source passed on to the match route.
     */
    suspend fun resolve(link: AppLink, source: String? = null): MatchState = when (link) {
        is MatchRoute -> {
            // Built before the fetch: the fetch only chooses between this route and NotFoundRoute,
            // and its data is not used.
            val route = MatchDetailRoute.buildRoute(
                link.matchId,
                source = source,
                open = if (link.openFeedback) OPEN_FEEDBACK else null
            )
            matchRepository.getMatchDetail(link.matchId).fold(
                onSuccess = { Route(route) },
                onFailure = { if (isNotFound(it)) NotFoundRoute else Route(route) }
            )
        }
        is CircleKey -> {
            val route = "circle_detail/${link.circleId}"
            // getCircle throws instead of returning a Result, so it is wrapped to share the 404
            // rule with matches; cancellation is rethrown so the caller's coroutine still stops.
            val result = try {
                Result.success(circlesRepository.getCircle(link.circleId))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Result.failure(e)
            }
            result.fold(
                onSuccess = { Route(route) },
                onFailure = { if (isNotFound(it)) NotFoundRoute else Route(route) }
            )
        }
        // In the app these target native routes with a plain id param.
        is PostRoute -> Route("post_detail?postId=${link.postId}")
        is UserRoute -> Route("profile/${link.userId}")
        // Routes to the find-partners target; no id or fetch is involved.
        is PlayDateRoute -> FindPartnersTarget(link.playDate)
        is ChatKeyRoute -> resolveChat(link.chatId)
        is SectionLink -> OpenSection(link.section)
        DefaultRoute -> Route("notifications")
        // Training plan center.
        TrainingPlanRoute -> Route("training_plan_center")
        is ClassSessionKey, is CoachSession, is CoachStudentRoute, is MyClassesRoute,
        CoachCertificationRoute -> Route(AppLinkRoutes.linkToRoute(link))
        // Notifications route.
        else -> Route("notifications")
    }

    private companion object {
        const val DM_SOURCE_OTHER = "other"
        /**
         * Compared with AppwriteException.code; any other code or exception type keeps the route.
         */
        const val HTTP_NOT_FOUND = 404
        const val OPEN_FEEDBACK = "feedback"
    }

    /**
     * A genuine "doesn't exist" (HTTP 404 from Appwrite), as opposed to any other
     * failure. Only this earns the not-found result.
     */
    private fun isNotFound(e: Throwable): Boolean =
        (e as? AppwriteException)?.code == HTTP_NOT_FOUND

    /**
     * Only a thread found in the fetched chat list gets a chat route; a failed list fetch also
     * falls back to the messages tab.
     */
    suspend fun resolveChat(chatId: String?): MatchState {
        // Without a thread id, or when the thread is not in the list, open the messages tab.
        val fallback = OpenTab(MainTab.Messages)
        // Blank ids such as "  " are treated like null.
        if (chatId == null || chatId.isBlank()) return fallback
        val item =
            chatListRepository.fetchList().getOrNull()?.firstOrNull { it.chatId == chatId } ?: return fallback
        // A failed lookup leaves the id null.
        val chatStudentId = runCatching {
            // Runs on the IO dispatcher; any failure yields null and the chat still opens.
            withContext(Dispatchers.IO) { chatRepository.currentUserId() }
        }.getOrNull()
        val chatItem = toChatItem(
            item,
            chatStudentId
        )
        // Source is always DM_SOURCE_OTHER here; the caller's link source is not passed into
        // resolveChat.
        val destination = ChatRoute.buildChatUri(
            chatItem.chatId,
            chatItem.name,
            chatItem.peerUserId,
            chatItem.matchId,
            chatItem.matchDocId,
            chatItem.circleId,
            source = DM_SOURCE_OTHER,
            greeting = chatItem.startText
        )
        return Route(destination)
    }

}
