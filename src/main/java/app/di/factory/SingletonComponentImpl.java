/*
 * Activity-level component that injects MainActivity's push registration manager from the
 * application component and creates builders for the fragment, view and view-model levels beneath
 * it. It holds the application component and the activity-retained component. Fragment builders
 * also receive this component, but view-model builders get only the application and retained ones,
 * so view models hang off the retained level. The view-model key map and the internal factory
 * factory are rebuilt on every call, not stored.
 */
package app.di.factory;

import com.cyrovia.app.MainActivity;
import com.cyrovia.app.push.PushRegistrationManager;
import com.google.common.collect.ImmutableMap;

import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.internal.LazyClassKeyMap;

import builders.ViewComponentBuilderImpl;

import java.util.Map;

public final class SingletonComponentImpl extends ActivityComponentBase {
    /**
     * Gives builders created below an explicit reference to this component; it is the same object
     * as this.
     */
    public final SingletonComponentImpl self = this;

    public final AppComponent applicationComponent;

    /**
     * Passed on to every fragment and view-model builder created here.
     */
    public final ActivityRetainedComponentImpl activityRetainedComponent;

    public SingletonComponentImpl(AppComponent applicationComponent,
            ActivityRetainedComponentImpl activityRetainedComponent) {
        this.applicationComponent = applicationComponent;
        this.activityRetainedComponent = activityRetainedComponent;
    }

    @Override
    public void injectMainActivity(MainActivity activity) {
        // Only this one field is injected. Its value comes from the application component's
        // pushRegistrationManager provider on each call and is cast to PushRegistrationManager, so
        // whether repeated injections share an instance depends on that provider.
        activity.pushRegistrationManager = (PushRegistrationManager) applicationComponent.pushRegistrationManager.get();
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
        // Unlike the fragment and view-model builders, the view builder is created with no
        // component references.
        return new ViewComponentBuilderImpl();
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
        // Each call returns a fresh builder that receives all three levels: application,
        // activity-retained and this activity-level component.
        return new FragmentComponentBuilderImpl(applicationComponent, activityRetainedComponent, self);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // Combines a freshly built key map with a new view-model builder.
        // ViewWithFragmentComponentImpl delegates here, so fragment views see the same keys.
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelComponentBuilderImpl(applicationComponent, activityRetainedComponent));
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
        // Built over the retained component rather than this one, so nothing from this
        // activity-level component reaches view models.
        return new ViewModelComponentBuilderImpl(applicationComponent, activityRetainedComponent);
    }

    // Class names of the injectable view models, resolved lazily to classes.
    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
        // The expected size of 64 equals the number of names put below. Keep the two in step when
        // adding or removing a view model.
        ImmutableMap.Builder<String, Boolean> keys = ImmutableMap.builderWithExpectedSize(64);
        // Every key maps to this same TRUE value, so only the set of names present varies.
        Boolean present = Boolean.TRUE;
        // Entries run in order of simple class name. For example, ChatListViewModel comes before
        // ChatViewModel because L sorts before V. ImmutableMap keeps this insertion order.
        keys.put("com.cyrovia.app.core.navigation.AppLinkViewModel", present);
        keys.put("com.cyrovia.app.core.navigation.AuthEventViewModel", present);
        keys.put("com.cyrovia.app.feature.messages.ChatListViewModel", present);
        keys.put("com.cyrovia.app.feature.messages.ChatViewModel", present);
        keys.put("com.cyrovia.app.feature.checkin.CheckinViewModel", present);
        keys.put("com.cyrovia.app.feature.circles.CircleDetailViewModel", present);
        keys.put("com.cyrovia.app.feature.circles.CircleSettingsViewModel", present);
        keys.put("com.cyrovia.app.feature.circles.CirclesViewModel", present);
        keys.put("com.cyrovia.app.feature.classes.ClassSessionViewModel", present);
        keys.put("com.cyrovia.app.feature.coach.CoachCertificationViewModel", present);
        keys.put("com.cyrovia.app.feature.coach.CoachCodeViewModel", present);
        keys.put("com.cyrovia.app.feature.coach.CoachFeedbackViewModel", present);
        keys.put("com.cyrovia.app.feature.coach.CoachSeriesDetailViewModel", present);
        keys.put("com.cyrovia.app.feature.coach.CoachSeriesEditViewModel", present);
        keys.put("com.cyrovia.app.feature.coach.CoachSeriesListViewModel", present);
        keys.put("com.cyrovia.app.feature.coach.CoachSessionViewModel", present);
        keys.put("com.cyrovia.app.feature.coach.CoachStudentDetailViewModel", present);
        keys.put("com.cyrovia.app.feature.coach.CoachStudentsViewModel", present);
        keys.put("com.cyrovia.app.feature.coach.CoachWorkbenchViewModel", present);
        keys.put("com.cyrovia.app.feature.circles.CreateCircleViewModel", present);
        keys.put("com.cyrovia.app.feature.match.CreateMatchViewModel", present);
        keys.put("com.cyrovia.app.feature.feed.CreatePostViewModel", present);
        keys.put("com.cyrovia.app.feature.credit.CreditScoreViewModel", present);
        keys.put("com.cyrovia.app.feature.diary.DiaryViewModel", present);
        keys.put("com.cyrovia.app.feature.ads.FeedAdViewModel", present);
        keys.put("com.cyrovia.app.feature.feed.FeedDetailViewModel", present);
        keys.put("com.cyrovia.app.feature.feed.FeedSearchViewModel", present);
        keys.put("com.cyrovia.app.feature.feed.FeedViewModel", present);
        keys.put("com.cyrovia.app.feature.help.FeedbackDetailViewModel", present);
        keys.put("com.cyrovia.app.ui.follow.FollowListViewModel", present);
        keys.put("com.cyrovia.app.feature.messages.ForwardTargetsViewModel", present);
        keys.put("com.cyrovia.app.feature.help.HelpFeedbackHomeViewModel", present);
        keys.put("com.cyrovia.app.feature.home.HomeViewModel", present);
        keys.put("com.cyrovia.app.feature.auth.LoginViewModel", present);
        keys.put("com.cyrovia.app.ui.detail.MatchDetailViewModel", present);
        keys.put("com.cyrovia.app.feature.matchmap.MatchMapViewModel", present);
        keys.put("com.cyrovia.app.feature.messages.MessageBadgeViewModel", present);
        keys.put("com.cyrovia.app.feature.circles.MyCirclesViewModel", present);
        keys.put("com.cyrovia.app.feature.classes.MyClassesViewModel", present);
        keys.put("com.cyrovia.app.feature.feed.MyFavoritesViewModel", present);
        keys.put("com.cyrovia.app.feature.help.MyFeedbackListViewModel", present);
        keys.put("com.cyrovia.app.feature.classes.MyLessonLedgerViewModel", present);
        keys.put("com.cyrovia.app.feature.mymatches.MyMatchesViewModel", present);
        keys.put("com.cyrovia.app.feature.report.MyReportsViewModel", present);
        keys.put("com.cyrovia.app.feature.notifications.NotificationsViewModel", present);
        keys.put("com.cyrovia.app.feature.partner.PartnerDiscoveryGateViewModel", present);
        keys.put("com.cyrovia.app.feature.partner.PartnerViewModel", present);
        keys.put("com.cyrovia.app.feature.profile.PersonalSettingsViewModel", present);
        keys.put("com.cyrovia.app.feature.profile.PersonalVerificationViewModel", present);
        keys.put("com.cyrovia.app.feature.home.PlayIntentViewModel", present);
        keys.put("com.cyrovia.app.feature.feedback.PlayerFeedbackViewModel", present);
        keys.put("com.cyrovia.app.feature.feed.PostShareViewModel", present);
        keys.put("com.cyrovia.app.feature.privacy.PrivacySafetyViewModel", present);
        keys.put("com.cyrovia.app.feature.profile.ProfileViewModel", present);
        keys.put("com.cyrovia.app.feature.report.ReportViewModel", present);
        keys.put("com.cyrovia.app.feature.settings.SettingsViewModel", present);
        keys.put("com.cyrovia.app.feature.ads.SplashAdViewModel", present);
        keys.put("com.cyrovia.app.feature.coach.StudentSearchViewModel", present);
        keys.put("com.cyrovia.app.feature.trainingplan.TrainingPlanCenterViewModel", present);
        keys.put("com.cyrovia.app.feature.trainingplan.TrainingPlanDetailViewModel", present);
        keys.put("com.cyrovia.app.feature.trainingplan.TrainingPlanListViewModel", present);
        keys.put("com.cyrovia.app.feature.settings.UserBlockListViewModel", present);
        keys.put("com.cyrovia.app.feature.settings.UserFeedbackViewModel", present);
        keys.put("com.cyrovia.app.feature.profile.UserProfileViewModel", present);
        // buildOrThrow throws IllegalArgumentException if any name was put twice. A duplicated
        // line therefore fails on the first call instead of silently overwriting an entry.
        return LazyClassKeyMap.of(keys.buildOrThrow());
    }
}
