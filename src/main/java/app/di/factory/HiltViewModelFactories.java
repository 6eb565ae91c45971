/*
 * Holds one ViewModelFactory supplier per view model, sixty-four in all, and hands them to Hilt as
 * a map keyed by each view model's fully qualified class name. The constructor builds every
 * supplier once. Each supplier gets the same AppComponent and this object and differs only by an
 * index from 0 to 63. getHiltViewModelMap then wraps those same supplier objects in a fresh
 * immutable map on each call, while the assisted map stays empty. A static helper builds a
 * UserLocationResolver from three repositories read off the component.
 */
package app.di.factory;

import androidx.lifecycle.SavedStateHandle;

import com.cyrovia.app.data.repository.AccountRepository;
import com.cyrovia.app.data.repository.LocationRepository;
import com.cyrovia.app.data.repository.RegionRepository;
import com.cyrovia.app.data.repository.UserLocationResolver;

import dagger.internal.LazyClassKeyMap;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

public final class HiltViewModelFactories extends ViewModelEntryComponent {
    /**
     * Builds a new UserLocationResolver on every call; nothing here caches it. Its three
     * collaborators come from the singleton component's account, location and region
     * providers, read in that order. Whether those providers return shared instances is decided by
     * the component, not here.
     */
    public static UserLocationResolver provideMatchRepository(HiltViewModelFactories factory) {
        // A null factory fails with a NullPointerException on the first provider read, before any
        // resolver is constructed.
        return new UserLocationResolver(factory.component.accountRepositoryProvider.get(), factory.component.locationRepositoryProvider.get(), factory.component.repositoryMarkerTwo2Provider.get());
    }
    /**
     * Root component whose providers feed provideMatchRepository; the same reference is passed to
     * every supplier built in the constructor.
     */
    public final AppComponent component;
    /**
     * Fixed at construction because the field is final, so serving a different SavedStateHandle
     * means building a new HiltViewModelFactories.
     */
    public final SavedStateHandle savedStateHandle;
    /**
     * Each supplier field below is assigned once in the constructor and never replaced, so every
     * map returned by getHiltViewModelMap holds the same supplier objects. Fields, constructor
     * indices and map entries all follow one order: the view model's simple class name compared
     * character by character, with uppercase before lowercase. That is why FeedViewModel comes
     * ahead of FeedbackDetailViewModel.
     */
    public final ViewModelFactory appLinkViewModelSupplier;
    public final ViewModelFactory authEventViewModelSupplier;
    public final ViewModelFactory chatListViewModelSupplier;
    public final ViewModelFactory chatViewModelSupplier;
    public final ViewModelFactory checkinViewModelSupplier;
    public final ViewModelFactory circleDetailViewModelSupplier;
    public final ViewModelFactory circleSettingsViewModelSupplier;
    public final ViewModelFactory circlesViewModelSupplier;
    public final ViewModelFactory classSessionViewModelSupplier;
    public final ViewModelFactory coachCertificationViewModelSupplier;
    public final ViewModelFactory coachCodeViewModelSupplier;
    public final ViewModelFactory coachFeedbackViewModelSupplier;
    public final ViewModelFactory coachSeriesDetailViewModelSupplier;
    public final ViewModelFactory coachSeriesEditViewModelSupplier;
    public final ViewModelFactory coachSeriesListViewModelSupplier;
    public final ViewModelFactory coachSessionViewModelSupplier;
    public final ViewModelFactory coachStudentDetailViewModelSupplier;
    public final ViewModelFactory coachStudentsViewModelSupplier;
    public final ViewModelFactory coachWorkbenchViewModelSupplier;
    public final ViewModelFactory createCircleViewModelSupplier;
    public final ViewModelFactory createMatchViewModelSupplier;
    public final ViewModelFactory createPostViewModelSupplier;
    public final ViewModelFactory creditScoreViewModelSupplier;
    public final ViewModelFactory diaryViewModelSupplier;
    public final ViewModelFactory feedAdViewModelSupplier;
    public final ViewModelFactory feedDetailViewModelSupplier;
    public final ViewModelFactory feedSearchViewModelSupplier;
    public final ViewModelFactory feedViewModelSupplier;
    public final ViewModelFactory feedbackDetailViewModelSupplier;
    public final ViewModelFactory followListViewModelSupplier;
    public final ViewModelFactory forwardTargetsViewModelSupplier;
    public final ViewModelFactory helpFeedbackHomeViewModelSupplier;
    public final ViewModelFactory homeViewModelSupplier;
    public final ViewModelFactory loginViewModelSupplier;
    public final ViewModelFactory matchDetailViewModelSupplier;
    public final ViewModelFactory matchMapViewModelSupplier;
    public final ViewModelFactory messageBadgeViewModelSupplier;
    public final ViewModelFactory myCirclesViewModelSupplier;
    public final ViewModelFactory myClassesViewModelSupplier;
    public final ViewModelFactory myFavoritesViewModelSupplier;
    public final ViewModelFactory myFeedbackListViewModelSupplier;
    public final ViewModelFactory myLessonLedgerViewModelSupplier;
    public final ViewModelFactory myMatchesViewModelSupplier;
    public final ViewModelFactory myReportsViewModelSupplier;
    public final ViewModelFactory notificationsViewModelSupplier;
    public final ViewModelFactory partnerDiscoveryGateViewModelSupplier;
    public final ViewModelFactory partnerViewModelSupplier;
    public final ViewModelFactory personalSettingsViewModelSupplier;
    public final ViewModelFactory personalVerificationViewModelSupplier;
    public final ViewModelFactory playIntentViewModelSupplier;
    public final ViewModelFactory playerFeedbackViewModelSupplier;
    public final ViewModelFactory postShareViewModelSupplier;
    public final ViewModelFactory privacySafetyViewModelSupplier;
    public final ViewModelFactory profileViewModelSupplier;
    public final ViewModelFactory reportViewModelSupplier;
    public final ViewModelFactory settingsViewModelSupplier;
    public final ViewModelFactory splashAdViewModelSupplier;
    public final ViewModelFactory studentSearchViewModelSupplier;
    public final ViewModelFactory trainingPlanCenterViewModelSupplier;
    public final ViewModelFactory trainingPlanDetailViewModelSupplier;
    public final ViewModelFactory trainingPlanListViewModelSupplier;
    public final ViewModelFactory userBlockListViewModelSupplier;
    public final ViewModelFactory userFeedbackViewModelSupplier;
    public final ViewModelFactory userProfileViewModelSupplier;

    /**
     * Assigns component and savedStateHandle before any supplier, then passes this to each
     * supplier while construction is still running. A supplier that read this object's fields
     * while being built would see null for every supplier assigned after it. For example,
     * userProfileViewModelSupplier is still null while index 10 is built.
     */
    public HiltViewModelFactories(
            AppComponent component,
            ActivityRetainedComponentImpl activityRetainedComponent, SavedStateHandle savedStateHandle) {
        this.component = component;
        this.savedStateHandle = savedStateHandle;
        // Index 0 starts the run, and each later line adds one, so the sixty-fourth supplier gets
        // 63. The index is the only argument that differs between suppliers, so two fields given
        // the same index would be built with identical arguments.
        this.appLinkViewModelSupplier = new ViewModelFactory(component, this, 0);
        this.authEventViewModelSupplier = new ViewModelFactory(component, this, 1);
        this.chatListViewModelSupplier = new ViewModelFactory(component, this, 2);
        this.chatViewModelSupplier = new ViewModelFactory(component, this, 3);
        this.checkinViewModelSupplier = new ViewModelFactory(component, this, 4);
        this.circleDetailViewModelSupplier = new ViewModelFactory(component, this, 5);
        this.circleSettingsViewModelSupplier = new ViewModelFactory(component, this, 6);
        this.circlesViewModelSupplier = new ViewModelFactory(component, this, 7);
        this.classSessionViewModelSupplier = new ViewModelFactory(component, this, 8);
        this.coachCertificationViewModelSupplier = new ViewModelFactory(component, this, 9);
        this.coachCodeViewModelSupplier = new ViewModelFactory(component, this, 10);
        this.coachFeedbackViewModelSupplier = new ViewModelFactory(component, this, 11);
        this.coachSeriesDetailViewModelSupplier = new ViewModelFactory(component, this, 12);
        this.coachSeriesEditViewModelSupplier = new ViewModelFactory(component, this, 13);
        this.coachSeriesListViewModelSupplier = new ViewModelFactory(component, this, 14);
        this.coachSessionViewModelSupplier = new ViewModelFactory(component, this, 15);
        this.coachStudentDetailViewModelSupplier = new ViewModelFactory(component, this, 16);
        this.coachStudentsViewModelSupplier = new ViewModelFactory(component, this, 17);
        this.coachWorkbenchViewModelSupplier = new ViewModelFactory(component, this, 18);
        // Index 19 goes to the circles package's CreateCircleViewModel, placed by its simple name
        // between the coach entries and CreateMatchViewModel rather than beside the circle
        // suppliers at 5 to 7.
        this.createCircleViewModelSupplier = new ViewModelFactory(component, this, 19);
        this.createMatchViewModelSupplier = new ViewModelFactory(component, this, 20);
        this.createPostViewModelSupplier = new ViewModelFactory(component, this, 21);
        this.creditScoreViewModelSupplier = new ViewModelFactory(component, this, 22);
        this.diaryViewModelSupplier = new ViewModelFactory(component, this, 23);
        this.feedAdViewModelSupplier = new ViewModelFactory(component, this, 24);
        this.feedDetailViewModelSupplier = new ViewModelFactory(component, this, 25);
        this.feedSearchViewModelSupplier = new ViewModelFactory(component, this, 26);
        this.feedViewModelSupplier = new ViewModelFactory(component, this, 27);
        this.feedbackDetailViewModelSupplier = new ViewModelFactory(component, this, 28);
        this.followListViewModelSupplier = new ViewModelFactory(component, this, 29);
        this.forwardTargetsViewModelSupplier = new ViewModelFactory(component, this, 30);
        this.helpFeedbackHomeViewModelSupplier = new ViewModelFactory(component, this, 31);
        // Index 32 pairs with the key com.cyrovia.app.feature.home.HomeViewModel in
        // getHiltViewModelMap. Inserting a new supplier at its sorted position keeps the order
        // only if every later index is renumbered and its put moves with it.
        this.homeViewModelSupplier = new ViewModelFactory(component, this, 32);
        this.loginViewModelSupplier = new ViewModelFactory(component, this, 33);
        this.matchDetailViewModelSupplier = new ViewModelFactory(component, this, 34);
        this.matchMapViewModelSupplier = new ViewModelFactory(component, this, 35);
        this.messageBadgeViewModelSupplier = new ViewModelFactory(component, this, 36);
        this.myCirclesViewModelSupplier = new ViewModelFactory(component, this, 37);
        this.myClassesViewModelSupplier = new ViewModelFactory(component, this, 38);
        this.myFavoritesViewModelSupplier = new ViewModelFactory(component, this, 39);
        this.myFeedbackListViewModelSupplier = new ViewModelFactory(component, this, 40);
        this.myLessonLedgerViewModelSupplier = new ViewModelFactory(component, this, 41);
        this.myMatchesViewModelSupplier = new ViewModelFactory(component, this, 42);
        this.myReportsViewModelSupplier = new ViewModelFactory(component, this, 43);
        this.notificationsViewModelSupplier = new ViewModelFactory(component, this, 44);
        this.partnerDiscoveryGateViewModelSupplier = new ViewModelFactory(component, this, 45);
        this.partnerViewModelSupplier = new ViewModelFactory(component, this, 46);
        this.personalSettingsViewModelSupplier = new ViewModelFactory(component, this, 47);
        this.personalVerificationViewModelSupplier = new ViewModelFactory(component, this, 48);
        this.playIntentViewModelSupplier = new ViewModelFactory(component, this, 49);
        this.playerFeedbackViewModelSupplier = new ViewModelFactory(component, this, 50);
        this.postShareViewModelSupplier = new ViewModelFactory(component, this, 51);
        this.privacySafetyViewModelSupplier = new ViewModelFactory(component, this, 52);
        this.profileViewModelSupplier = new ViewModelFactory(component, this, 53);
        this.reportViewModelSupplier = new ViewModelFactory(component, this, 54);
        this.settingsViewModelSupplier = new ViewModelFactory(component, this, 55);
        this.splashAdViewModelSupplier = new ViewModelFactory(component, this, 56);
        this.studentSearchViewModelSupplier = new ViewModelFactory(component, this, 57);
        this.trainingPlanCenterViewModelSupplier = new ViewModelFactory(component, this, 58);
        this.trainingPlanDetailViewModelSupplier = new ViewModelFactory(component, this, 59);
        this.trainingPlanListViewModelSupplier = new ViewModelFactory(component, this, 60);
        this.userBlockListViewModelSupplier = new ViewModelFactory(component, this, 61);
        this.userFeedbackViewModelSupplier = new ViewModelFactory(component, this, 62);
        // Index 63 is the highest in use; the map's 64 entries cover indices 0 through 63 one to
        // one.
        this.userProfileViewModelSupplier = new ViewModelFactory(component, this, 63);
    }

    /**
     * With an empty assisted map Hilt finds no assisted factory here, so every view model must be
     * created through the suppliers in getHiltViewModelMap.
     */
    @Override
    public Map getHiltViewModelAssistedMap() {
        return ImmutableMap.of();
    }

    /**
     * Builds a new map on every call, keyed by each view model's fully qualified name as a string.
     * A key must match the class's real name exactly, because lookups by class resolve through
     * that name; a misspelled key leaves that view model with no supplier.
     */
    @Override
    public Map getHiltViewModelMap() {
        // The literal must equal the number of put calls below, currently 64. Changing the count
        // of entries without changing this value leaves the builder's presized capacity out of
        // step with its contents.
        // Presized for the 64 entries put below; keep the first argument in step with the expected
        // size checked above.
        ImmutableMap.Builder<String, Object> builder = ImmutableMap.builderWithExpectedSize(64);
        // Puts follow the constructor's index order, so the nth entry holds the supplier built
        // with index n, starting with AppLinkViewModel at 0.
        builder.put("com.cyrovia.app.core.navigation.AppLinkViewModel", appLinkViewModelSupplier);
        builder.put("com.cyrovia.app.core.navigation.AuthEventViewModel", authEventViewModelSupplier);
        builder.put("com.cyrovia.app.feature.messages.ChatListViewModel", chatListViewModelSupplier);
        builder.put("com.cyrovia.app.feature.messages.ChatViewModel", chatViewModelSupplier);
        builder.put("com.cyrovia.app.feature.checkin.CheckinViewModel", checkinViewModelSupplier);
        builder.put("com.cyrovia.app.feature.circles.CircleDetailViewModel", circleDetailViewModelSupplier);
        builder.put("com.cyrovia.app.feature.circles.CircleSettingsViewModel", circleSettingsViewModelSupplier);
        builder.put("com.cyrovia.app.feature.circles.CirclesViewModel", circlesViewModelSupplier);
        builder.put("com.cyrovia.app.feature.classes.ClassSessionViewModel", classSessionViewModelSupplier);
        builder.put("com.cyrovia.app.feature.coach.CoachCertificationViewModel", coachCertificationViewModelSupplier);
        builder.put("com.cyrovia.app.feature.coach.CoachCodeViewModel", coachCodeViewModelSupplier);
        builder.put("com.cyrovia.app.feature.coach.CoachFeedbackViewModel", coachFeedbackViewModelSupplier);
        builder.put("com.cyrovia.app.feature.coach.CoachSeriesDetailViewModel", coachSeriesDetailViewModelSupplier);
        builder.put("com.cyrovia.app.feature.coach.CoachSeriesEditViewModel", coachSeriesEditViewModelSupplier);
        builder.put("com.cyrovia.app.feature.coach.CoachSeriesListViewModel", coachSeriesListViewModelSupplier);
        builder.put("com.cyrovia.app.feature.coach.CoachSessionViewModel", coachSessionViewModelSupplier);
        builder.put("com.cyrovia.app.feature.coach.CoachStudentDetailViewModel", coachStudentDetailViewModelSupplier);
        builder.put("com.cyrovia.app.feature.coach.CoachStudentsViewModel", coachStudentsViewModelSupplier);
        builder.put("com.cyrovia.app.feature.coach.CoachWorkbenchViewModel", coachWorkbenchViewModelSupplier);
        // The order ignores packages, so this circles-package key sits between the coach and
        // create entries rather than with the other circles keys.
        builder.put("com.cyrovia.app.feature.circles.CreateCircleViewModel", createCircleViewModelSupplier);
        builder.put("com.cyrovia.app.feature.match.CreateMatchViewModel", createMatchViewModelSupplier);
        builder.put("com.cyrovia.app.feature.feed.CreatePostViewModel", createPostViewModelSupplier);
        builder.put("com.cyrovia.app.feature.credit.CreditScoreViewModel", creditScoreViewModelSupplier);
        builder.put("com.cyrovia.app.feature.diary.DiaryViewModel", diaryViewModelSupplier);
        builder.put("com.cyrovia.app.feature.ads.FeedAdViewModel", feedAdViewModelSupplier);
        builder.put("com.cyrovia.app.feature.feed.FeedDetailViewModel", feedDetailViewModelSupplier);
        builder.put("com.cyrovia.app.feature.feed.FeedSearchViewModel", feedSearchViewModelSupplier);
        builder.put("com.cyrovia.app.feature.feed.FeedViewModel", feedViewModelSupplier);
        builder.put("com.cyrovia.app.feature.help.FeedbackDetailViewModel", feedbackDetailViewModelSupplier);
        // FollowListViewModel lives under ui rather than feature, like MatchDetailViewModel below.
        // Each key carries whatever package the class is actually in, so moving a class means
        // editing its key here.
        builder.put("com.cyrovia.app.ui.follow.FollowListViewModel", followListViewModelSupplier);
        builder.put("com.cyrovia.app.feature.messages.ForwardTargetsViewModel", forwardTargetsViewModelSupplier);
        builder.put("com.cyrovia.app.feature.help.HelpFeedbackHomeViewModel", helpFeedbackHomeViewModelSupplier);
        builder.put("com.cyrovia.app.feature.home.HomeViewModel", homeViewModelSupplier);
        builder.put("com.cyrovia.app.feature.auth.LoginViewModel", loginViewModelSupplier);
        builder.put("com.cyrovia.app.ui.detail.MatchDetailViewModel", matchDetailViewModelSupplier);
        builder.put("com.cyrovia.app.feature.matchmap.MatchMapViewModel", matchMapViewModelSupplier);
        builder.put("com.cyrovia.app.feature.messages.MessageBadgeViewModel", messageBadgeViewModelSupplier);
        builder.put("com.cyrovia.app.feature.circles.MyCirclesViewModel", myCirclesViewModelSupplier);
        builder.put("com.cyrovia.app.feature.classes.MyClassesViewModel", myClassesViewModelSupplier);
        builder.put("com.cyrovia.app.feature.feed.MyFavoritesViewModel", myFavoritesViewModelSupplier);
        builder.put("com.cyrovia.app.feature.help.MyFeedbackListViewModel", myFeedbackListViewModelSupplier);
        builder.put("com.cyrovia.app.feature.classes.MyLessonLedgerViewModel", myLessonLedgerViewModelSupplier);
        builder.put("com.cyrovia.app.feature.mymatches.MyMatchesViewModel", myMatchesViewModelSupplier);
        builder.put("com.cyrovia.app.feature.report.MyReportsViewModel", myReportsViewModelSupplier);
        builder.put("com.cyrovia.app.feature.notifications.NotificationsViewModel", notificationsViewModelSupplier);
        // PartnerDiscoveryGateViewModel precedes PartnerViewModel because D sorts before V after
        // the shared prefix, matching indices 45 and 46.
        builder.put("com.cyrovia.app.feature.partner.PartnerDiscoveryGateViewModel", partnerDiscoveryGateViewModelSupplier);
        builder.put("com.cyrovia.app.feature.partner.PartnerViewModel", partnerViewModelSupplier);
        builder.put("com.cyrovia.app.feature.profile.PersonalSettingsViewModel", personalSettingsViewModelSupplier);
        builder.put("com.cyrovia.app.feature.profile.PersonalVerificationViewModel", personalVerificationViewModelSupplier);
        builder.put("com.cyrovia.app.feature.home.PlayIntentViewModel", playIntentViewModelSupplier);
        builder.put("com.cyrovia.app.feature.feedback.PlayerFeedbackViewModel", playerFeedbackViewModelSupplier);
        builder.put("com.cyrovia.app.feature.feed.PostShareViewModel", postShareViewModelSupplier);
        builder.put("com.cyrovia.app.feature.privacy.PrivacySafetyViewModel", privacySafetyViewModelSupplier);
        builder.put("com.cyrovia.app.feature.profile.ProfileViewModel", profileViewModelSupplier);
        builder.put("com.cyrovia.app.feature.report.ReportViewModel", reportViewModelSupplier);
        builder.put("com.cyrovia.app.feature.settings.SettingsViewModel", settingsViewModelSupplier);
        builder.put("com.cyrovia.app.feature.ads.SplashAdViewModel", splashAdViewModelSupplier);
        builder.put("com.cyrovia.app.feature.coach.StudentSearchViewModel", studentSearchViewModelSupplier);
        builder.put("com.cyrovia.app.feature.trainingplan.TrainingPlanCenterViewModel", trainingPlanCenterViewModelSupplier);
        builder.put("com.cyrovia.app.feature.trainingplan.TrainingPlanDetailViewModel", trainingPlanDetailViewModelSupplier);
        builder.put("com.cyrovia.app.feature.trainingplan.TrainingPlanListViewModel", trainingPlanListViewModelSupplier);
        // These two settings-package entries sit at 61 and 62, apart from SettingsViewModel at 55,
        // since the package plays no part in the order.
        builder.put("com.cyrovia.app.feature.settings.UserBlockListViewModel", userBlockListViewModelSupplier);
        builder.put("com.cyrovia.app.feature.settings.UserFeedbackViewModel", userFeedbackViewModelSupplier);
        builder.put("com.cyrovia.app.feature.profile.UserProfileViewModel", userProfileViewModelSupplier);
        // buildOrThrow throws IllegalArgumentException if two puts used the same key, so a
        // duplicated class name fails when the map is first requested instead of one supplier
        // silently replacing another. LazyClassKeyMap.of then lets callers look entries up by
        // Class while the stored keys stay strings, so building the map does not load the view
        // model classes.
        return LazyClassKeyMap.of(builder.buildOrThrow());
    }
}
