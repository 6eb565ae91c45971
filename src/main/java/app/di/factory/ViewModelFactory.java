/*
 * Builds view models on demand for a dependency graph: each ViewModelFactory is tied to one
 * integer providerId, and every call to get() switches on that id and constructs a new view model
 * with the new operator. Constructor arguments come from provider fields on the AppComponent, from
 * the HiltViewModelFactories object (its saved-state handle, its nested component and a static
 * match-repository helper), and from the application context module. The three fields are set once
 * in the constructor, so a given factory always builds the same view model class. Whoever creates
 * a factory must choose the id and the type parameter T together.
 */
package app.di.factory;

import app.chat.ui2.ChatUseCase;
import com.cyrovia.app.core.navigation.AppLinkViewModel;
import com.cyrovia.app.core.navigation.AuthEventViewModel;
import com.cyrovia.app.feature.ads.FeedAdViewModel;
import com.cyrovia.app.feature.ads.SplashAdViewModel;
import com.cyrovia.app.feature.auth.LoginViewModel;
import com.cyrovia.app.feature.checkin.CheckinViewModel;
import com.cyrovia.app.feature.circles.CircleDetailViewModel;
import com.cyrovia.app.feature.circles.CircleSettingsViewModel;
import com.cyrovia.app.feature.circles.CirclesViewModel;
import com.cyrovia.app.feature.circles.CreateCircleViewModel;
import com.cyrovia.app.feature.circles.MyCirclesViewModel;
import com.cyrovia.app.feature.classes.ClassSessionViewModel;
import com.cyrovia.app.feature.classes.MyClassesViewModel;
import com.cyrovia.app.feature.classes.MyLessonLedgerViewModel;
import com.cyrovia.app.feature.coach.CoachCertificationViewModel;
import com.cyrovia.app.feature.coach.CoachCodeViewModel;
import com.cyrovia.app.feature.coach.CoachFeedbackViewModel;
import com.cyrovia.app.feature.coach.CoachSeriesDetailViewModel;
import com.cyrovia.app.feature.coach.CoachSeriesEditViewModel;
import com.cyrovia.app.feature.coach.CoachSeriesListViewModel;
import com.cyrovia.app.feature.coach.CoachSessionViewModel;
import com.cyrovia.app.feature.coach.CoachStudentDetailViewModel;
import com.cyrovia.app.feature.coach.CoachStudentsViewModel;
import com.cyrovia.app.feature.coach.CoachWorkbenchViewModel;
import com.cyrovia.app.feature.coach.StudentSearchViewModel;
import com.cyrovia.app.feature.credit.CreditScoreViewModel;
import com.cyrovia.app.feature.diary.DiaryViewModel;
import com.cyrovia.app.feature.feed.CreatePostViewModel;
import com.cyrovia.app.feature.feed.FeedDetailViewModel;
import com.cyrovia.app.feature.feed.FeedSearchViewModel;
import com.cyrovia.app.feature.feed.FeedViewModel;
import com.cyrovia.app.feature.feed.MyFavoritesViewModel;
import com.cyrovia.app.feature.feed.PostShareViewModel;
import com.cyrovia.app.feature.feedback.PlayerFeedbackViewModel;
import com.cyrovia.app.feature.help.FeedbackDetailViewModel;
import com.cyrovia.app.feature.help.HelpFeedbackHomeViewModel;
import com.cyrovia.app.feature.help.MyFeedbackListViewModel;
import com.cyrovia.app.feature.home.HomeViewModel;
import com.cyrovia.app.feature.home.PlayIntentViewModel;
import com.cyrovia.app.feature.match.CreateMatchViewModel;
import com.cyrovia.app.feature.matchmap.MatchMapViewModel;
import com.cyrovia.app.feature.messages.ChatListViewModel;
import com.cyrovia.app.feature.messages.ChatViewModel;
import com.cyrovia.app.feature.messages.ForwardTargetsViewModel;
import com.cyrovia.app.feature.messages.MessageBadgeViewModel;
import com.cyrovia.app.feature.mymatches.MyMatchesViewModel;
import com.cyrovia.app.feature.notifications.NotificationsViewModel;
import com.cyrovia.app.feature.partner.PartnerDiscoveryGateViewModel;
import com.cyrovia.app.feature.partner.PartnerViewModel;
import com.cyrovia.app.feature.privacy.PrivacySafetyViewModel;
import com.cyrovia.app.feature.profile.PersonalSettingsViewModel;
import com.cyrovia.app.feature.profile.PersonalVerificationViewModel;
import com.cyrovia.app.feature.profile.ProfileViewModel;
import com.cyrovia.app.feature.profile.UserProfileViewModel;
import com.cyrovia.app.feature.report.MyReportsViewModel;
import com.cyrovia.app.feature.report.ReportViewModel;
import com.cyrovia.app.feature.settings.SettingsViewModel;
import com.cyrovia.app.feature.settings.UserBlockListViewModel;
import com.cyrovia.app.feature.settings.UserFeedbackViewModel;
import com.cyrovia.app.feature.trainingplan.TrainingPlanCenterViewModel;
import com.cyrovia.app.feature.trainingplan.TrainingPlanDetailViewModel;
import com.cyrovia.app.feature.trainingplan.TrainingPlanListViewModel;
import com.cyrovia.app.ui.detail.MatchDetailViewModel;
import com.cyrovia.app.ui.follow.FollowListViewModel;

import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.Provider;

/**
 * Switching provider that creates the view model selected by providerId.
 */
public final class ViewModelFactory<T> implements Provider<T> {
  /**
   * Source of nearly every constructor argument: get() calls .get() on its provider fields and
   * passes its applicationContextModule to the static context and application helpers.
   */
  public final AppComponent appComponent;

  /**
   * Supplies savedStateHandle to the branches that take one, the component whose providers feed
   * each inline ChatUseCase, and the argument to provideMatchRepository in ids 21 and 23.
   */
  public final HiltViewModelFactories activityComponent;

  /**
   * Selects the switch branch in get(). The valid range is 0 to 63, with one view model class per
   * id, and any other value makes get() throw AssertionError.
   */
  public final int providerId;

  /**
   * The constructor only stores the three values and builds nothing, so an invalid providerId goes
   * unnoticed until get() is first called.
   */
  public ViewModelFactory(AppComponent appComponent, HiltViewModelFactories activityComponent, int providerId) {
    this.appComponent = appComponent;
    this.activityComponent = activityComponent;
    this.providerId = providerId;
  }

  /**
   * Because T is erased, the (T) casts below are unchecked: the switch returns whatever class the
   * id selects. A caller whose T does not match gets a ClassCastException where it uses the
   * result, not inside this method.
   */
  @Override
  @SuppressWarnings("unchecked")
  public final T get() {
    // Each branch evaluates its constructor arguments left to right, so the provider get() calls
    // run in the order written; if one throws, later providers are not called and no view model is
    // created. Nothing is cached here, so two get() calls on one factory yield two separate view
    // models.
    switch (providerId) {
    // Id 0 needs four repositories and no saved state. The repositoryMarkerFour and chatRepository
    // providers also feed several later branches, and whether those calls share an instance is
    // decided by the providers, not by this switch.
    case 0: return (T) new AppLinkViewModel(appComponent.repositoryMarkerFour.get(), appComponent.circleRepository.get(), appComponent.listFetchRepository.get(), appComponent.chatRepository.get());

    // Id 1 takes only the session manager, which ids 5, 6, 19, 33, 36, 45, 47, 55 and 58 also
    // request.
    case 1: return (T) new AuthEventViewModel(appComponent.sessionManager.get());

    // Id 2 takes the chatListCache and realtimeCookieSocket providers, which id 3 also passes to
    // every chat view model it builds.
    case 2: return (T) new ChatListViewModel(appComponent.listFetchRepository.get(), appComponent.accountRepository.get(), appComponent.chatRepository.get(), appComponent.repositoryMarkerFour.get(), appComponent.userRepository.get(), appComponent.chatListCache.get(), appComponent.realtimeCookieSocket.get());

    // ChatUseCase is built inline rather than taken from a provider, so each ChatViewModel gets
    // its own instance. Its repositories are read through activityComponent.component, not
    // through the appComponent field.
    case 3: return (T) new ChatViewModel(appComponent.chatRepository.get(), appComponent.jsonAuthRepository.get(), appComponent.userRepository.get(), appComponent.repositoryMarkerFour.get(), appComponent.uploadRepository.get(), appComponent.mediaCache.get(), appComponent.circleRepository.get(), appComponent.realtimeCookieSocket.get(), appComponent.chatFileStore.get(), appComponent.chatRepository2.get(), appComponent.blockRepository.get(), new ChatUseCase(activityComponent.component.chatRepository2.get(), activityComponent.component.repositoryMarkerFour.get()), appComponent.chatListCache.get(), ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule));

    // Id 4 is the first branch to read activityComponent.savedStateHandle. Its context is obtained
    // by passing applicationContextModule to the static provideContext helper, not from a provider
    // field.
    case 4: return (T) new CheckinViewModel(activityComponent.savedStateHandle, appComponent.repositoryMarkerFour.get(), appComponent.repositoryMarkerThree2.get(), appComponent.locationRepository.get(), appComponent.accountRepository.get(), ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule));

    // Id 5 passes the saved-state handle last instead of first. Each branch follows its own
    // constructor's parameter order, so argument positions here must be kept in step with that
    // constructor.
    case 5: return (T) new CircleDetailViewModel(appComponent.circleRepository.get(), appComponent.repositoryMarkerFour.get(), appComponent.appwriteInviteRepository.get(), appComponent.wechatShareRepository.get(), appComponent.sessionManager.get(), activityComponent.savedStateHandle);

    case 6: return (T) new CircleSettingsViewModel(appComponent.circleRepository.get(), appComponent.userRepository.get(), appComponent.repositoryMarkerTwo2.get(), appComponent.sessionManager.get(), activityComponent.savedStateHandle);

    case 7: return (T) new CirclesViewModel(appComponent.circleRepository.get());

    // Ids 8, 38 and 41 are the branches fed by repoTagA; ids 10 to 18 and 57 are the ones fed by
    // repoTagB.
    case 8: return (T) new ClassSessionViewModel(activityComponent.savedStateHandle, appComponent.repoTagA.get(), appComponent.behaviorTracker.get());

    case 9: return (T) new CoachCertificationViewModel(appComponent.appwriteRepository.get());

    // Ids 10 and 15 are the only branches that take feedbackSink.
    case 10: return (T) new CoachCodeViewModel(activityComponent.savedStateHandle, appComponent.repoTagB.get(), appComponent.feedbackSink.get(), appComponent.behaviorTracker.get(), ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule));

    case 11: return (T) new CoachFeedbackViewModel(activityComponent.savedStateHandle, appComponent.repoTagB.get(), appComponent.behaviorTracker.get());

    case 12: return (T) new CoachSeriesDetailViewModel(activityComponent.savedStateHandle, appComponent.repoTagB.get());

    // screenTarget is requested only by ids 13 and 15.
    case 13: return (T) new CoachSeriesEditViewModel(activityComponent.savedStateHandle, appComponent.repoTagB.get(), appComponent.screenTarget.get(), appComponent.behaviorTracker.get());

    case 14: return (T) new CoachSeriesListViewModel(appComponent.repoTagB.get());

    case 15: return (T) new CoachSessionViewModel(activityComponent.savedStateHandle, appComponent.repoTagB.get(), appComponent.feedbackSink.get(), appComponent.screenTarget.get(), appComponent.behaviorTracker.get());

    case 16: return (T) new CoachStudentDetailViewModel(activityComponent.savedStateHandle, appComponent.repoTagB.get(), appComponent.behaviorTracker.get());

    case 17: return (T) new CoachStudentsViewModel(appComponent.repoTagB.get());

    // behaviorTracker goes to ids 8, 10, 11, 13, 15, 16, 18 and 38, always as the last provider
    // before any context argument.
    case 18: return (T) new CoachWorkbenchViewModel(appComponent.repoTagB.get(), appComponent.behaviorTracker.get());

    case 19: return (T) new CreateCircleViewModel(appComponent.circleRepository.get(), appComponent.sessionManager.get());

    case 20: return (T) new CreateMatchViewModel(activityComponent.savedStateHandle, appComponent.repositoryMarkerFour.get(), appComponent.accountRepository.get(), appComponent.locationRepository.get(), appComponent.repositoryMarkerTwo2.get(), appComponent.repositoryMarkerOne.get(), appComponent.venueSearch.get(), ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule));

    // Ids 21 and 23 get their match repository from the static
    // HiltViewModelFactories.provideMatchRepository(activityComponent) call instead of from an
    // appComponent provider field.
    case 21: return (T) new CreatePostViewModel(appComponent.feedRepository.get(), HiltViewModelFactories.provideMatchRepository(activityComponent), ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule));

    case 22: return (T) new CreditScoreViewModel(appComponent.repositoryMarkerThree.get(), ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule));

    // Id 23 draws its seven arguments from the saved-state handle, four appComponent providers
    // (repositoryMarkerFour, dashboardRepository, feedRepository and wechatShareRepository) and
    // the two static helpers.
    case 23: return (T) new DiaryViewModel(activityComponent.savedStateHandle, appComponent.repositoryMarkerFour.get(), appComponent.dashboardRepository.get(), appComponent.feedRepository.get(), appComponent.wechatShareRepository.get(), HiltViewModelFactories.provideMatchRepository(activityComponent), ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule));

    // Ids 24 and 56 take the same two providers, adRepository and userRoleResolver, in the same
    // order.
    case 24: return (T) new FeedAdViewModel(appComponent.adRepository.get(), appComponent.userRoleResolver.get());

    // Id 25 combines repositoryMarker, repositoryMarker2, repoTagC and repoTagD with the feed
    // repository and the saved-state handle. repoTagD is requested by no other branch.
    case 25: return (T) new FeedDetailViewModel(appComponent.repositoryMarker.get(), appComponent.repoTagD.get(), appComponent.userRepository.get(), appComponent.repositoryMarker2.get(), appComponent.accountRepository.get(), appComponent.repoTagC.get(), appComponent.feedRepository.get(), activityComponent.savedStateHandle);

    case 26: return (T) new FeedSearchViewModel(appComponent.feedRepository.get(), appComponent.blockRepository.get());

    // blockRepository, passed here, is also given to ids 3, 26, 46, 61 and 63.
    case 27: return (T) new FeedViewModel(appComponent.feedRepository.get(), appComponent.accountRepository.get(), appComponent.locationRepository.get(), appComponent.repositoryMarkerTwo2.get(), appComponent.mediaCache.get(), appComponent.hashUtils.get(), appComponent.blockRepository.get(), appComponent.feedCacheRepository.get());

    case 28: return (T) new FeedbackDetailViewModel(appComponent.feedbackRepository.get(), activityComponent.savedStateHandle);

    case 29: return (T) new FollowListViewModel(appComponent.repoTagC.get(), appComponent.accountRepository.get(), activityComponent.savedStateHandle);

    case 30: return (T) new ForwardTargetsViewModel(appComponent.repoTagC.get());

    case 31: return (T) new HelpFeedbackHomeViewModel(appComponent.feedbackRepository.get());

    case 32: return (T) new HomeViewModel(appComponent.repositoryMarkerFour.get(), appComponent.accountRepository.get(), appComponent.userRepository.get(), appComponent.repositoryMarkerTwo2.get(), appComponent.locationPrefs.get(), appComponent.weatherRepository.get(), appComponent.locationRepository.get());

    // Id 33 is the only branch that calls provideApplication, giving LoginViewModel the
    // Application object; the other branches that need one receive a Context from provideContext.
    case 33: return (T) new LoginViewModel(appComponent.appwriteRepository2.get(), appComponent.appwriteDataSource.get(), appComponent.pushRegistrationManager.get(), appComponent.sessionManager.get(), appComponent.functionsGateway.get(), ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.applicationContextModule));

    case 34: return (T) new MatchDetailViewModel(activityComponent.savedStateHandle, appComponent.repositoryMarkerFour.get(), appComponent.accountRepository.get(), appComponent.appwriteInviteRepository.get(), appComponent.wechatShareRepository.get(), appComponent.locationRepository.get(), appComponent.venueSearch.get());

    case 35: return (T) new MatchMapViewModel(appComponent.repositoryMarkerFour.get(), appComponent.locationRepository.get());

    case 36: return (T) new MessageBadgeViewModel(appComponent.functionsRepository.get(), appComponent.accountRepository.get(), appComponent.notificationRepository.get(), appComponent.realtimeCookieSocket.get(), appComponent.sessionManager.get());

    case 37: return (T) new MyCirclesViewModel(appComponent.circleRepository.get(), appComponent.accountRepository.get(), appComponent.myCirclesCache.get());

    case 38: return (T) new MyClassesViewModel(appComponent.repoTagA.get(), appComponent.behaviorTracker.get());

    case 39: return (T) new MyFavoritesViewModel(appComponent.feedRepository.get(), appComponent.mediaCache.get(), appComponent.hashUtils.get());

    case 40: return (T) new MyFeedbackListViewModel(appComponent.feedbackRepository.get());

    case 41: return (T) new MyLessonLedgerViewModel(activityComponent.savedStateHandle, appComponent.repoTagA.get());

    case 42: return (T) new MyMatchesViewModel(appComponent.repositoryMarkerFour.get());

    case 43: return (T) new MyReportsViewModel(appComponent.reportRepository.get());

    case 44: return (T) new NotificationsViewModel(appComponent.notificationRepository.get(), appComponent.accountRepository.get(), appComponent.notificationsCacheReader.get());

    case 45: return (T) new PartnerDiscoveryGateViewModel(appComponent.partnerDiscoveryRepository.get(), appComponent.userRepository.get(), appComponent.repositoryMarkerTwo2.get(), appComponent.sessionManager.get());

    case 46: return (T) new PartnerViewModel(appComponent.playIntentRepository.get(), appComponent.repositoryMarkerTwo2.get(), appComponent.blockRepository.get(), appComponent.repositoryMarkerFour.get(), appComponent.chatRepository2.get(), appComponent.privacySettingsRepository.get(), appComponent.partnerDiscoveryRepository.get());

    case 47: return (T) new PersonalSettingsViewModel(appComponent.userRepository.get(), appComponent.functionsClient.get(), appComponent.sessionManager.get(), appComponent.repositoryMarkerTwo2.get(), ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule));

    case 48: return (T) new PersonalVerificationViewModel(appComponent.appwriteRepository.get());

    case 49: return (T) new PlayIntentViewModel(appComponent.playIntentRepository.get(), appComponent.partnerDiscoveryRepository.get());

    case 50: return (T) new PlayerFeedbackViewModel(appComponent.matchDataLoader.get());

    case 51: return (T) new PostShareViewModel(appComponent.appwriteInviteRepository.get(), appComponent.wechatShareRepository.get(), ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule));

    case 52: return (T) new PrivacySafetyViewModel(appComponent.privacySettingsRepository.get(), ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule), appComponent.partnerDiscoveryRepository.get());

    // Id 53 takes nine arguments, more than any other branch except id 3, with the context passed
    // last.
    case 53: return (T) new ProfileViewModel(appComponent.accountRepository.get(), appComponent.functionsClient.get(), appComponent.circleRepository.get(), appComponent.repositoryMarkerOne.get(), appComponent.growthRepository.get(), appComponent.matchDataLoader.get(), appComponent.cloudFunctionsRepository.get(), appComponent.messageBatchRepository.get(), ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule));

    case 54: return (T) new ReportViewModel(appComponent.reportRepository.get());

    case 55: return (T) new SettingsViewModel(appComponent.sessionManager.get(), appComponent.functionsGateway.get(), appComponent.authGuardedRunner.get(), appComponent.locationPrefs.get(), ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule));

    case 56: return (T) new SplashAdViewModel(appComponent.adRepository.get(), appComponent.userRoleResolver.get());

    case 57: return (T) new StudentSearchViewModel(appComponent.repoTagB.get());

    // Id 58 is the only branch using the databases and account providers. Its repositoryMarkerTwo
    // provider is shared only with ids 59 and 60.
    case 58: return (T) new TrainingPlanCenterViewModel(appComponent.databases.get(), appComponent.account.get(), appComponent.appwriteFunctionCaller.get(), appComponent.sessionManager.get(), appComponent.repositoryMarkerTwo.get());

    case 59: return (T) new TrainingPlanDetailViewModel(appComponent.repositoryMarkerTwo.get(), activityComponent.savedStateHandle);

    case 60: return (T) new TrainingPlanListViewModel(appComponent.repositoryMarkerTwo.get(), appComponent.accountRepository.get(), appComponent.trainingPlansCache.get());

    case 61: return (T) new UserBlockListViewModel(appComponent.blockRepository.get());

    // draftStoreHolder is requested by no branch other than id 62.
    case 62: return (T) new UserFeedbackViewModel(appComponent.feedbackRepository.get(), appComponent.draftStoreHolder.get());

    // Id 63 is the second branch that constructs ChatUseCase inline, using the same two component
    // providers as id 3. A change to ChatUseCase's constructor has to be made in both branches.
    case 63: return (T) new UserProfileViewModel(appComponent.cloudFunctionsRepository.get(), appComponent.feedRepository.get(), appComponent.accountRepository.get(), appComponent.repoTagC.get(), appComponent.blockRepository.get(), appComponent.myPostsCacheStore.get(), appComponent.matchDataLoader.get(), new ChatUseCase(activityComponent.component.chatRepository2.get(), activityComponent.component.repositoryMarkerFour.get()));

    // Reached for any providerId outside 0 to 63, with the id as the error message. AssertionError
    // is an Error, so callers' catch (Exception) handlers do not intercept it.
    default: throw new AssertionError(providerId);
    }
  }
}
