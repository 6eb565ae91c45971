package app.ui.compose

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import kotlinx.coroutines.launch
import app.di.factory.NavigationAction
import app.chat.ui.VerificationScreens
import app.profile.ui.PersonalSettingsScreen
import app.chat.ui.showProfileRoute
import app.circles.ui.CircleCreateScreen
import app.circles.ui.CircleDetailScreen
import app.circles.ui.CircleSettingsRoute
import app.ui.circles.MyCirclesUi
import app.navigation.TopBarNavigation
import app.chat.ui2.ChatListScreen
import app.chat.ui2.ChatScreen
import app.util.buildReportUrl
import navigation.ChatNavigator
import app.chat.ui2.toChatItem
import app.feature.match.CreateMatchScreen
import app.feed2.CreatePostScreen
import app.feedback.SettingsScreen
import app.feed2.FeedScreen
import app.feed2.FeedSearchScreen
import app.feed2.MyFavoritesScreen
import app.home.ui.HomeScreen
import com.cyrovia.app.openLogin
import app.navigation3.RouteLambda
import app.match.ui.MatchDetailComponents
import app.navigation.NavActionHandler
import app.navigation3.ChatRoute
import app.navigation3.ChatRouteBuilder
import app.navigation3.CreateMatchRoute
import app.navigation3.FeedRoute
import app.navigation3.HomeRoute
import app.navigation3.MessagesRoute
import app.navigation.MainTab
import app.profile.ui.ProfileScreen
import app.screens.MyMatchesRoute
import com.cyrovia.app.ui.detail.MatchDetailViewModel
import app.ui.common.MyClassesContent
import app.ui.classsession.ClassSessionScreen
import app.navigation3.NavArgumentSetup
import app.ui.util.navigateToTab
import app.ui.screens2.FollowListScreen
import feeddetail.FeedDetailScreen
import app.navigation3.NavGraphActions
import com.cyrovia.app.feature.circles.CircleDetailViewModel
import app.partner.ComposeUtils
import com.cyrovia.app.feature.messages.ChatListViewModel
import com.cyrovia.app.feature.messages.MessageBadgeViewModel
import access.CoachAccessCache
import android.net.Uri
import app.chat.ui.MatchHelpers
import app.chat.ui.SocialUiUtils
import app.coach.CoachAccessState
import app.navigation3.DeepLinkResolver
import app.navigation3.MatchDetailRoute
import app.routing.openPartnerDay
import app.ui.callbacks.CallbackKeys
import navigation.DefaultRoute
import notifications.NotificationTypes
import routing.AppLinkRoutes
import app.util.CoachCertificationScreen
import app.coach.CoachCertificationSuccessScreen
import app.coach.ui2.CoachWorkbenchNav
import app.navigation3.NavActions
import app.navigation3.NavSpec
import com.cyrovia.app.feature.coach.CoachWorkbenchViewModel
import pages.Pages
import app.cyrovia.ui.TrainingPlanCenterScreen
import app.ui.screens2.TrainingPlanDetailScreen
import app.ui.support.CreditScoreScreen
import plans.TrainingPlanListRoute
import com.cyrovia.app.data.repository.ReportBottomSheet
import checkin.CheckinRoute
import com.cyrovia.app.model.CheckinRole
import com.cyrovia.app.feature.diary.DiaryScreen

/**
 * The app's route table, the builder of the NavHost (app/feedback/ContentLambda kind 5, and
 * app.di.factory.MainScreenContent): it registers each route with its arguments and its screen.
 * [kind] 2 is the app's graph, the only one the tree builds. The route strings are those that
 * the navigate() calls of the tree use (HomeRoute, ChatRoute, CreateMatchRoute,
 * MatchDetailRoute, NavigationAction, NavActions ...); their argument specs are NavGraphActions'
 * and NavSpec's.
 *
 * A route is registered once its screen is in the build, one `composable(...)` line each. The
 * argument specs of NavGraphActions follow the order of the lost table: the chat route's nine
 * arguments (ChatRoute.CHAT) are EmptyStringArgFirst to EmptyStringArgNinth, create_match's
 * circleId and repeatOf NullableStringArgSecond and NullableStringArgThird, and matchDetail's
 * matchId, source, open and inviteMessageId RequiredStringArgSecond and NullableStringArgFifth to
 * NullableStringArgSeventh.
 * Where the lost table (app/navigation3 ScreenRouteLambda, RouteComposables, ScreenContent) passed
 * one of its missing merged lambdas (NavClickAction, RouteArgLambda, RouteNoArgLambda,
 * NavActionLambda), a route's callback is a plain lambda to the tree's route string. The lost table
 * gives no string for the workbench's series list and students pages (it calls their screens through
 * names that exist nowhere): they keep the workbench's coach_series_list and coach_students. Still
 * out: waitlist (no screen and no opener in the tree).
 */
class NavGraphLambda(
    private val navController: NavHostController,
    private val badgeViewModel: MessageBadgeViewModel,
    private val context: Context,
    private val kind: Int,
) : (NavGraphBuilder) -> Unit {
    override fun invoke(builder: NavGraphBuilder) {
        with(builder) {
            // The start destination: a match opens its detail, the top bar creates a match and the
            // partner page opens the map; the partner page's chats, profiles, reports and verification.
            composable(HomeRoute.HOME.route) {
                HomeScreen(
                    NavActionHandler(navController, 19), NavigationAction(navController, 0), NavigationAction(navController, 17),
                    { chatId, targetId, title, draft -> navController.navigate(ChatRoute.buildChatUri(chatId as String?, title as String?, targetId as String?, draft = draft as String?)) },
                    { NavActionHandler(navController, 20)(it) }, { NavActionHandler(navController, 21)(it) }, { NavigationAction(navController, 6)() },
                    hiltViewModel(), hiltViewModel(), hiltViewModel(), currentComposer, 0,
                )
            }
            // The feed tab: posts open their detail, authors their profile; new posts; the circles page's circles.
            composable(FeedRoute.FEED.route) {
                FeedScreen(
                    NavActionHandler(navController, 11), NavigationAction(navController, 11), NavigationAction(navController, 9),
                    NavActionHandler(navController, 4), NavigationAction(navController, 1), NavActionHandler(navController, 13),
                )
            }
            // The messages tab: a chat opens as the chat list's own handler (LambdaDispatcher kind 19) opens it, the
            // bell opens the notifications.
            composable(MessagesRoute.MESSAGES.route) {
                val badges by badgeViewModel.state.collectAsState()
                val chats: ChatListViewModel = hiltViewModel()
                val uid by chats.currentUserId.collectAsState()
                ChatListScreen(badges.notificationUnread, { chat ->
                    badgeViewModel.clearUnreadLocally(chat.chatId)
                    val args = toChatItem(chat, uid)
                    ChatRouteBuilder(navController).openChat(args.chatId, args.name, args.peerUserId, args.matchId, args.matchDocId, args.circleId)
                }, { NavigationAction(navController, 24)() }, chats)
            }
            // NavActionHandler kinds 24 and 25 open a user's following and followers; FollowListViewModel reads both arguments.
            composable("follow_list/{type}/{userId}") {
                FollowListScreen({ navController.popBackStack() }, { NavActionHandler(navController, 26)(it) })
            }
            // NavigationAction kinds 1 and 9; back and a published post both return (ScreenRouteLambda: NavigationAction 13, 14).
            composable("create_post") {
                CreatePostScreen({ NavigationAction(navController, 13)() }, { NavigationAction(navController, 14)() })
            }
            // ScreenRouteLambda kind 9: back, the published match, the two verification pages.
            composable(
                CreateMatchRoute.CREATE_MATCH.route,
                listOf(navArgument("circleId", NavGraphActions.NullableStringArgSecond), navArgument("repeatOf", NavGraphActions.NullableStringArgThird)),
            ) {
                CreateMatchScreen({ NavigationAction(navController, 19)() }, { NavActionHandler(navController, 22)(it) }, { NavigationAction(navController, 20)() }, { NavigationAction(navController, 21)() })
            }
            // The profile tab (ScreenRouteLambda kind 11): its rows in ProfileActions' order, the follow lists and my posts
            // through NavActionHandler 24-26, coach, training plans and credit through NavigationAction 27-29.
            // ProfileScreen's own default is viewModel(), which has no Hilt factory here: the route hands in Hilt's.
            composable(app.navigation3.ProfileRoute.PROFILE.route) {
                ProfileScreen(
                    { navController.navigate("settings") }, { navController.navigate("personal_settings") }, { navController.navigate("personal_verification") },
                    { NavActionHandler(navController, 24)(it) }, { NavActionHandler(navController, 25)(it) }, { navController.navigate("my_circles") },
                    { NavActionHandler(navController, 26)(it) }, { navController.navigate("my_matches") }, { navController.navigate("help_feedback") },
                    { NavigationAction(navController, 27)() }, { NavigationAction(navController, 28)() }, { NavigationAction(navController, 29)() },
                    { navController.navigate("my_favorites") }, { navController.navigate("privacy_safety") }, { navController.navigate("diary") },
                    { navController.navigateToTab(MainTab.Match) }, { navController.navigate("my_classes") }, { navController.navigate("coach_workbench") },
                    hiltViewModel(),
                )
            }
            // A user's profile (ScreenRouteLambda's else branch): NavActionHandler's profile/{userId} links, from follow lists,
            // posts, chats and the partner page.
            composable("profile/{userId}") { entry ->
                showProfileRoute(navController, entry.arguments?.getString("userId"))
            }
            // The chat thread (ChatRoute.CHAT's nine arguments); NavActionHandler kinds 4 to 10 are its profile, report, circle and match links.
            composable(
                ChatRoute.CHAT.route,
                listOf(
                    navArgument("chatId", NavGraphActions.EmptyStringArgFirst), navArgument("title", NavGraphActions.EmptyStringArgSecond),
                    navArgument("targetId", NavGraphActions.EmptyStringArgThird), navArgument("matchId", NavGraphActions.EmptyStringArgFourth),
                    navArgument("matchDocId", NavGraphActions.EmptyStringArgFifth), navArgument("circleId", NavGraphActions.EmptyStringArgSixth),
                    navArgument("draft", NavGraphActions.EmptyStringArgSeventh), navArgument("source", NavGraphActions.EmptyStringArgEighth),
                    navArgument("greeting", NavGraphActions.EmptyStringArgNinth),
                ),
            ) { entry ->
                val arg = { name: String -> entry.arguments?.getString(name)?.takeIf { it.isNotBlank() } }
                ChatScreen(
                    arg("chatId"), arg("targetId"), arg("title"), arg("matchId"), arg("matchDocId"), arg("circleId"), arg("draft") ?: "",
                    arg("source"), arg("greeting"), ChatNavigator { navController.popBackStack() }, badgeViewModel,
                    { NavActionHandler(navController, 4)(it) }, { navController.navigate(buildReportUrl("message", it, null, "chat")) },
                    { NavActionHandler(navController, 6)(it) }, { NavActionHandler(navController, 7)(it) }, { NavActionHandler(navController, 8)(it) },
                    { NavActionHandler(navController, 9)(it) }, { NavActionHandler(navController, 10)(it) },
                    { kind, id -> if (kind == "match") NavActionHandler(navController, 10)(id) },
                    { NavigationAction(navController, 16)() }, { NavigationAction(navController, 25)() },
                )
            }
            // RouteComposables tag 10 (NavActionHandler 13 and 27): back, share, settings, members' profiles; the invite goes to WeChat.
            composable("circle_detail/{circleId}") {
                val model: CircleDetailViewModel = hiltViewModel()
                val scope = rememberCoroutineScope()
                val toast = app.ui.components.LocalToast.current
                // Back from its settings (a member left), the page loads the circle as it now is.
                val shown = androidx.compose.runtime.saveable.rememberSaveable { androidx.compose.runtime.mutableStateOf(false) }
                androidx.lifecycle.compose.LifecycleResumeEffect(model) {
                    if (shown.value) model.loadCircleDetail()
                    shown.value = true
                    onPauseOrDispose {}
                }
                CircleDetailScreen(
                    model, TopBarNavigation { navController.popBackStack() },
                    { circle -> context.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, model.getShareText()), circle.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) },
                    { NavActionHandler(navController, 8)(it.id) }, { navController.navigate(it) }, { NavActionHandler(navController, 12)(it) },
                    { scope.launch { model.shareInviteToWeChat().onFailure { toast.show(it.message ?: "邀请生成失败，请稍后重试") } } }, {},
                )
            }
            // NavigationAction kind 24, the messages tab's bell. A notification opens what it is about as
            // callbacks2.SwitchLambda kind 22 (still out) routes it: its app link, else its type and ids.
            composable("notifications") {
                SocialUiUtils.NotificationsScreen(navController, { item ->
                    val access = CoachAccessCache.current ?: context.applicationContext.getSharedPreferences("tm_coach_access", 0).let {
                        CoachAccessState(it.getBoolean("is_coach", false), it.getBoolean("tools_enabled", false), it.getBoolean("has_classes", false))
                    }.also { CoachAccessCache.current = it }
                    val type = item.type?.trim().orEmpty()
                    val link = DeepLinkResolver.resolve(
                        type.lowercase(), item.category?.trim()?.lowercase().orEmpty(), { key: String -> CallbackKeys.extra(item, key) },
                        item.refId?.trim()?.takeIf { it.isNotEmpty() }, access.toolsEnabled,
                    )
                    val circleId = CallbackKeys.extra(item, "circle_id") ?: CallbackKeys.fallbackId(item, null)
                    fun open(id: String?, route: (String) -> String) = id?.let { navController.navigate(route(it)) }
                    when {
                        link == DefaultRoute -> Unit
                        link != null -> navController.navigate(AppLinkRoutes.linkToRoute(link))
                        CallbackKeys.extra(item, "subtype") == "circle_announcement" -> open(circleId) { "circle_detail/$it" }
                        type in CallbackKeys.ignoredTypes -> Unit
                        type in NotificationTypes.EXPIRING_TYPES ->
                            navController.openPartnerDay(if (type == "partner_same_day") CallbackKeys.extra(item, "play_date") else null)
                        type in NotificationTypes.ALL_TYPES ->
                            open(CallbackKeys.extra(item, "match_id") ?: CallbackKeys.fallbackId(item, "match")) { MatchDetailRoute.buildRoute(it) }
                        type in NotificationTypes.SOCIAL_TYPES ->
                            open(CallbackKeys.extra(item, "post_id") ?: CallbackKeys.fallbackId(item, "post")) { "post_detail?postId=$it" }
                        type == "follow" -> open(
                            CallbackKeys.extra(item, "user_id") ?: CallbackKeys.extra(item, "from_user_id") ?: CallbackKeys.fallbackId(item, "user"),
                        ) { "profile/$it" }
                        type == "training_plan_ready" -> navController.navigate("training_plan_center")
                        type == "report_result" -> navController.navigate("my_reports")
                        type == "circle_join_request" -> open(circleId) { "circle_manage/${Uri.encode(it)}?tab=requests" }
                        type == "role_changed" || type == "circle_activity" || type == "join_approved" -> open(circleId) { "circle_manage/${Uri.encode(it)}" }
                    }
                })
            }
            // NavigationAction kind 17, home's map button (ScreenRouteLambda kind 23): back, a pin's card opens its match.
            composable("match_map") {
                MatchHelpers.MatchMapRoute({ navController.popBackStack() }, { navController.navigate(MatchDetailRoute.buildRoute(it, source = "map")) })
            }
            // NavigationAction kind 11 (ScreenRouteLambda kind 28): back, and a created circle returns to where it was opened.
            composable("create_circle") {
                CircleCreateScreen(hiltViewModel(), { navController.popBackStack() }, { navController.popBackStack() })
            }
            // ScreenRouteLambda kind 1, opened by openLogin (a lost session, or a guest's refused call); a sign-in goes
            // on to profile completion (NavigationAction 3, which pops login).
            composable("login") {
                ComposeUtils.LoginScreen({ NavigationAction(navController, 3)() })
            }
            // NavActionHandler 11, 14 and 28 (the post as payload) and app links (postId): back, authors, reports.
            composable(
                "post_detail?payload={payload}&postId={postId}",
                listOf(navArgument("payload", NavGraphActions.NullableStringArgFirst), navArgument("postId", NavGraphActions.NullableStringArgFourth)),
            ) {
                FeedDetailScreen(NavigationAction(navController, 15), { NavActionHandler(navController, 16)(it) }, { NavActionHandler(navController, 17)(it) }, { NavActionHandler(navController, 18)(it) })
            }
            // NavigationAction 10; ScreenRouteLambda kind 3: back, a found post opens its detail, a user their profile.
            composable("feed_search") {
                FeedSearchScreen(navigateBack = NavigationAction(navController, 12), onNavigateToSpaceDetail = NavActionHandler(navController, 14), onNavigateToUserHome = NavActionHandler(navController, 15))
            }
            // ScreenRouteLambda kind 13 (the profile's 我的收藏): back, a post opens its detail, an author their profile.
            composable("my_favorites") {
                MyFavoritesScreen(navigator = { navController.popBackStack() }, onPostClick = NavActionHandler(navController, 28), onUserClick = NavActionHandler(navController, 29))
            }
            // ScreenRouteLambda kind 18: the profile tab's 实名认证 row and NavigationAction 6, 18 and 20 (home, create match) open it; back returns.
            composable("personal_verification") {
                VerificationScreens.PersonalVerificationRoute({ navController.popBackStack() })
            }
            // The profile tab's 我的球圈 (ScreenRouteLambda kind 12): back, a circle opens its detail (NavActionHandler 27), create.
            composable("my_circles") {
                MyCirclesUi.MyCirclesScreen({ navController.popBackStack() }, { NavActionHandler(navController, 27)(it) }, { NavigationAction(navController, 11)() })
            }
            // ScreenRouteLambda kind 24 (ScreenContentLambda2 kind 25): a match's detail; its chats, members, a repeat match,
            // verification, credit, login, home, report and a class session (RouteLambda 0); check-in as member or host.
            composable(
                MatchDetailRoute.MATCH_DETAIL.route,
                listOf(
                    navArgument("matchId", NavGraphActions.RequiredStringArgSecond), navArgument("source", NavGraphActions.NullableStringArgFifth),
                    navArgument("open", NavGraphActions.NullableStringArgSixth), navArgument("inviteMessageId", NavGraphActions.NullableStringArgSeventh),
                ),
            ) { entry ->
                val matchId = entry.arguments?.getString("matchId") ?: ""
                MatchDetailComponents.MatchDetailScreen(
                    { navController.popBackStack() }, { id, asHost -> navController.navigate((if (asHost) "checkin_host/" else "checkin/") + Uri.encode(id)) }, { navController.navigate(MatchDetailRoute.buildRoute(it)) },
                    { chatId, title, matchDocId -> ChatRouteBuilder(navController).openChat(chatId, title.orEmpty(), null, matchId, matchDocId, null) },
                    { navController.navigate(buildReportUrl("match", matchId, null, "match_detail")) }, { NavigationAction(navController, 6)() },
                    { navController.navigate("credit_score") }, { openLogin(navController) },
                    { navController.navigate(CreateMatchRoute.buildCreateMatchUri(null, it)) }, { NavActionHandler(navController, 20)(it) },
                    { navController.navigate(HomeRoute.HOME.route, NavGraphActions.NavigateHomeOptions) }, { RouteLambda(0, entry, navController)(it) },
                )
            }
            // ScreenRouteLambda kind 17: the profile tab's 编辑资料 row opens it; back and a saved profile return.
            composable("personal_settings") {
                PersonalSettingsScreen({ navController.popBackStack() }, viewModel = hiltViewModel())
            }
            // ScreenRouteLambda kind 7: after a sign-in (NavigationAction 3) the user completes their profile; saving it goes
            // home (NavigationAction 5, which pops profile_completion).
            composable("profile_completion") {
                PersonalSettingsScreen({ NavigationAction(navController, 5)() }, true, hiltViewModel())
            }
            // RouteComposables tag 1: NavigationAction 21 (create match) and 27 (the profile tab's 成为教练); back, real-name
            // verification (NavigationAction 6), and a submitted application goes on to its success page in its place.
            composable("coach_certification") {
                CoachCertificationScreen({ navController.popBackStack() }, { NavigationAction(navController, 6)() }, {
                    navController.navigate("coach_certification_success", NavSpec.navigateCertification)
                })
            }
            // RouteComposables tag 2: the submitted application; done returns to where certification was opened.
            composable("coach_certification_success") {
                CoachCertificationSuccessScreen { navController.popBackStack() }
            }
            // The profile tab's 教练工作台 (ScreenContentLambda2 kind 23): courses, a new course, students, the invite code
            // (NavActions 5) and a session of the week (AppLinkRoutes' coach_session).
            composable("coach_workbench") {
                Pages.CoachWorkbenchRoute(CoachWorkbenchViewModel.FROM_ME_TAB, CoachWorkbenchNav(
                    { navController.navigate("coach_series_list") }, { navController.navigate("coach_series_edit") },
                    { navController.navigate("coach_students") }, { NavActions(navController, 5)() },
                    { navController.navigate("coach_session/" + AppLinkRoutes.encodeUrlComponent(it.matchId)) },
                ))
            }
            // RouteComposables tag 17, the profile tab's 帮助与反馈: back, submit, my feedback (NavActions 15-17); a question opens help_faq.
            composable("help_feedback") {
                app.ui.support.HelpFeedbackScreen(NavActions(navController, 15), NavActions(navController, 16), NavActions(navController, 17), { navController.navigate("help_faq/$it") })
            }
            // RouteComposables tag 18 (app.feedback's form): back, and a sent feedback opens its verdict (NavActions 18, 19).
            composable("submit_feedback") {
                app.feedback.UserFeedbackScreen(NavActions(navController, 18), NavActions(navController, 19), viewModel = hiltViewModel())
            }
            // RouteComposables tag 19: another feedback (NavActions 20) or done (NavActions 21).
            composable("submit_feedback_verdict") {
                app.partner.FeedbackSheet(NavActions(navController, 20), NavActions(navController, 21))
            }
            // RouteComposables tag 20: a help question by its FaqCategory name; an unknown one steps back.
            composable("help_faq/{faqId}") { entry ->
                val category = runCatching { app.feedback2.FaqCategory.valueOf(entry.arguments?.getString("faqId") ?: "") }.getOrNull()
                if (category != null) com.cyrovia.app.data.repository.SportSection(category, NavActions(navController, 22))
                else androidx.compose.runtime.LaunchedEffect(Unit) { navController.popBackStack() }
            }
            // RouteComposables tag 21 (MiscHelpers' list): back, submit (NavActions 23, 24); an entry opens its detail.
            composable("my_feedback_list") {
                app.ui.support.MiscHelpers.MyFeedbackListScreen(NavActions(navController, 23), NavActions(navController, 24), { navController.navigate("feedback_detail/${it.id}") })
            }
            // RouteComposables' last tag: a feedback's detail, FeedbackDetailViewModel reads feedbackId; back (NavActions 25).
            composable("feedback_detail/{feedbackId}") {
                app.ui.common2.UiUtils.FeedbackDetailScreen(NavActions(navController, 25), null, currentComposer, 0)
            }
            // ScreenRouteLambda kind 21, the profile tab's 隐私与安全: back, the blacklist (the blocked-users list) and my reports.
            composable("privacy_safety") {
                app.chat.ui.PrivacyUi.PrivacySafetyScreen({ navController.popBackStack() }, { navController.navigate("user_block_list") }, { navController.navigate("my_reports") })
            }
            // ScreenRouteLambda kind 10 (NavigationAction 28, the profile tab's 训练计划; a ready plan's notification): back,
            // the plan list (NavigationAction 23), a plan opens its detail (NavActionHandler 23).
            composable("training_plan_center") {
                TrainingPlanCenterScreen(hiltViewModel(), NavigationAction(navController, 22), { NavigationAction(navController, 23)() }, { NavActionHandler(navController, 23)(it) })
            }
            // ScreenRouteLambda kind 16 (NavActionHandler 23): a plan's weeks and days; back returns.
            composable("training_plan_detail/{planId}") {
                TrainingPlanDetailScreen({ navController.popBackStack() })
            }
            // ScreenContentLambda2 kind 3's plan list (NavigationAction 23): back, a plan opens its detail (NavActionHandler 23).
            composable("training_plan_list") {
                TrainingPlanListRoute({ navController.popBackStack() }, { NavActionHandler(navController, 23)(it) })
            }
            // RouteComposables tag 16 (NavigationAction 29, the profile tab's 信用分; match detail's credit link): back returns.
            composable("credit_score") {
                CreditScoreScreen({ navController.popBackStack() })
            }
            // RouteComposables tag 0 (buildReportUrl: a post's, comment's, user's, message's or match's 举报): back and a
            // received report both return.
            composable(
                "report/{targetType}/{targetId}?reportedUserId={reportedUserId}&sourcePage={sourcePage}",
                listOf(navArgument("reportedUserId", NavGraphActions.EmptyStringArgTenth), navArgument("sourcePage", NavGraphActions.EmptyStringArgEleventh)),
            ) { entry ->
                val arg = { name: String -> entry.arguments?.getString(name).orEmpty() }
                ReportBottomSheet(
                    arg("targetType"), arg("targetId"), arg("reportedUserId").ifBlank { null }, arg("sourcePage").ifBlank { null },
                    { navController.popBackStack() }, { navController.popBackStack() },
                )
            }
            // ScreenRouteLambda kinds 25 and 26: the match detail's 签到 (a member) and 发起人签到 (the host); back and the
            // success card's 完成 return to the match.
            composable("checkin/{matchId}") { entry ->
                CheckinRoute(CheckinRole.Member, { navController.popBackStack() }, { navController.popBackStack() }, entry.arguments?.getString("matchId") ?: "")
            }
            composable("checkin_host/{matchId}") { entry ->
                CheckinRoute(CheckinRole.Host, { navController.popBackStack() }, { navController.popBackStack() }, entry.arguments?.getString("matchId") ?: "")
            }
            // The profile's 我的约球 (DispatchLambda's MyMatchesRoute tag): back, a row opens its match, an empty tab starts
            // a match or goes to the matches tab (NavigationAction 16, 25); feedback opens the detail's rating (open=feedback).
            composable("my_matches") {
                MyMatchesRoute(
                    { navController.popBackStack() }, { NavActionHandler(navController, 19)(it) }, { NavigationAction(navController, 16)() },
                    { NavigationAction(navController, 25)() }, { navController.navigate(MatchDetailRoute.buildRoute(it as String, open = MatchDetailViewModel.OPEN_FEEDBACK)) },
                    hiltViewModel(), hiltViewModel(),
                )
            }
            // ScreenContent kind 2 (the profile's 我的课程; app links give tab and from, NavArgumentSetup's two arguments): back,
            // a class opens its match, a waitlist place its class.
            composable(
                "my_classes?tab={tab}&from={from}",
                listOf(navArgument("tab", NavArgumentSetup.PrimaryArgs), navArgument("from", NavArgumentSetup.SecondaryArgs)),
            ) { entry ->
                MyClassesContent(
                    entry.arguments?.getString("tab"), { navController.popBackStack() }, { navController.navigate(MatchDetailRoute.buildRoute(it)) },
                    { navController.navigate("class_session/$it") }, entry.arguments?.getString("from") ?: "other",
                    onLedgerClick = { navController.navigate("coach/ledger/$it") },
                )
            }
            // RouteLambda 0 (a match detail whose match is a class session; ClassSessionKey app links): ScreenContent kind 3,
            // back, and an id that names an ordinary match pops back (ScreenContent's onSubmitted).
            composable("class_session/{matchId}") { entry ->
                ClassSessionScreen(entry.arguments?.getString("matchId") ?: "", { navController.popBackStack() }, { navController.popBackStack() })
            }
            // ScreenRouteLambda kind 20: the profile tab's gear and 设置 open it, page its first page; back, privacy and
            // safety, help, and a logout or a deleted account opens login.
            composable("settings?page={page}", listOf(navArgument("page", NavGraphActions.NullableStringArgFirst))) { entry ->
                SettingsScreen(
                    { navController.popBackStack() }, { navController.navigate("privacy_safety") }, { navController.navigate("help_feedback") },
                    entry.arguments?.getString("page"), { openLogin(navController) },
                )
            }
            // The profile tab's 打球日记: the diary's steps; back on its first step and a finished diary leave it.
            composable("diary") {
                DiaryScreen({ navController.popBackStack() })
            }
            // The workbench's session of the week and AppLinkRoutes' coach_session: back (NavActions 0), back to 我的
            // (NavActions 1); its messages show as the app's toast.
            composable("coach_session/{matchId}") {
                val toast = app.ui.components.LocalToastState.current
                val scope = rememberCoroutineScope()
                app.coach.ui2.CoachSessionScreen(NavActions(navController, 0), NavActions(navController, 1), { message -> scope.launch { toast?.load(message) } }, hiltViewModel())
            }
            // The privacy page's 黑名单: the blocked users, each with its unblock button; back returns.
            composable("user_block_list") {
                app.feedback.UserBlockListScreen({ navController.popBackStack() })
            }
            // The privacy page's 我的举报: the user's reports and their review state; back returns.
            composable("my_reports") {
                app.action.MyReportsScreen({ navController.popBackStack() })
            }
            // ScreenContent kind 1: the workbench's 邀请学员 (NavActions 5) opens type "coach"; id (NavSpec.idArgument) names a
            // class or a claim. Back; skip goes home.
            composable("coach_code/{type}?id={id}", listOf(navArgument("id", NavSpec.idArgument))) { entry ->
                app.ui.screens3.CoachCodeScreen(entry.arguments?.getString("type") ?: "", entry.arguments?.getString("id"), { navController.popBackStack() }, {
                    navController.navigate("home") { launchSingleTop = true }
                })
            }
            // ScreenContent kind 4 ("coach/ledger/$sid", StudentScreen's history): a student's lesson ledger with one coach; my
            // classes' lessons tab opens it from a coach's account (MyClassesContent's onLedgerClick). Back.
            composable("coach/ledger/{coachId}") { entry ->
                app.ui.screens2.LessonLedgerScreen(entry.arguments?.getString("coachId") ?: "", { navController.popBackStack() })
            }
            // NavActionHandler kind 8 (circle detail's 球圈设置, for its owner and admins) and the circle notifications' links
            // (tab, e.g. requests): back, and a left circle goes back (NavigationAction 4); a disbanded one goes back past its page.
            composable("circle_manage/{circleId}?tab={tab}", listOf(navArgument("tab", NavGraphActions.NullableStringArgFirst))) {
                CircleSettingsRoute(hiltViewModel(), NavigationAction(navController, 4))
            }
            // The workbench's 学员 (the first commit gives no string for it; the workbench's): back, a student opens their page.
            composable("coach_students") {
                app.coach.ui2.CoachStudentsScreen(NavActions(navController, 0), { navController.navigate("coach_student/" + AppLinkRoutes.encodeUrlComponent(it)) }, hiltViewModel())
            }
            // A coach's student (AppLinkRoutes' and RouteLambda 1's coach_student; CoachStudentDetailViewModel reads studentId): back.
            composable("coach_student/{studentId}") { entry ->
                app.coach.student.StudentScreen.CoachStudentDetailScreen(entry.arguments?.getString("studentId") ?: "", NavActions(navController, 0), hiltViewModel())
            }
            // The workbench's 课程 (the first commit gives no string for it; the workbench's): back, 新建课程 opens the series form.
            composable("coach_series_list") {
                val toast = app.ui.components.LocalToastState.current
                val scope = rememberCoroutineScope()
                app.coach.ui2.CoachSeriesListScreen(
                    NavActions(navController, 0), { navController.navigate("coach_series_edit") }, { navController.navigate("coach_series_detail/" + AppLinkRoutes.encodeUrlComponent(it)) },
                    { message -> scope.launch { toast?.load(message) } }, hiltViewModel(),
                )
            }
            // A series of the list (ScreenLambda kind 26's CoachSeriesDetailScreen; its view model reads seriesId): back, 编辑
            // opens the series form, the next lesson its session; its toasts show as the toast.
            composable("coach_series_detail/{seriesId}") {
                val toast = app.ui.components.LocalToastState.current
                val scope = rememberCoroutineScope()
                app.coach.ui2.CoachSeriesDetailScreen(
                    NavActions(navController, 0), { navController.navigate("coach_series_edit?seriesId=" + AppLinkRoutes.encodeUrlComponent(it)) },
                    { navController.navigate("coach_session/" + AppLinkRoutes.encodeUrlComponent(it)) }, { message -> scope.launch { toast?.load(message) } }, hiltViewModel(),
                )
            }
            // The workbench's and the series list's 新建课程, a series of the list (NavSpec 14's route; the view model reads
            // seriesId, none for a new series): the first commit's form; back and a saved series return (NavActions 0).
            composable("coach_series_edit?seriesId={seriesId}", listOf(navArgument("seriesId", NavSpec.seriesArgument))) {
                val back = NavActions(navController, 0)
                app.coach.ui2.SeriesEditContent({ back() }, { back() }, { back() }, hiltViewModel())
            }
            // The session's 写点评 (CoachEvent.OpenFeedback: the session and its attended students; the path is StudentScreen's
            // coach/feedback/new): back, and the last student saved or skipped returns; its messages show as the toast.
            composable("coach/feedback/new?matchId={matchId}&students={students}", listOf(navArgument("matchId", NavSpec.sessionArgument), navArgument("students", NavSpec.studentArgument))) {
                val toast = app.ui.components.LocalToastState.current
                val scope = rememberCoroutineScope()
                app.coach.feedback.CoachFeedbackRoute(NavActions(navController, 0), { navController.popBackStack() }, { message -> scope.launch { toast?.load(message) } }, hiltViewModel())
            }
        }
    }
}
