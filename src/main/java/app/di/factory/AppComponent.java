/*
 * Holds the app-wide object graph. Each binding is built lazily on its first get() and the same
 * object is reused on every later call. Fields are declared in index order from 0 to 76. An alias
 * field holds the very same provider object as the field it copies, so both names give one
 * instance. The component also hands out new activity-retained builders bound to itself and
 * exposes the push registration manager directly.
 */
package app.di.factory;

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

import java.util.Collections;
import java.util.Set;

/**
 * The singleton component: one scoped provider per binding, each built by a SwitchingProvider with
 * the binding's index. Several fields are the same binding under the names its readers use.
 */
public final class AppComponent extends SingletonEntryComponent {
    /**
     * Assigned in the constructor body, which runs after every provider field below has been
     * initialized. Nothing is built during that initialization, because each provider waits for
     * its first get().
     */
    public final ApplicationContextModule applicationContextModule;

    /**
     * Index 0. The next field is the same provider object, so both names return one manager.
     */
    public final Provider<com.cyrovia.app.push.PushRegistrationManager> pushRegistrationManager = provider(0);
    public final Provider<com.cyrovia.app.push.PushRegistrationManager> pushRegistrationManagerProvider = pushRegistrationManager;
    /**
     * Each field with a new index is a separate binding. Changing a field's index changes what it
     * yields, because the SwitchingProvider builds from that number.
     */
    public final Provider<app.auth.AppwriteFunctionCaller> appwriteFunctionCaller = provider(1);
    public final Provider<io.appwrite.services.Functions> provideFunctionsProvider = provider(2);
    public final Provider<io.appwrite.Client> provideAppwriteClientProvider = provider(3);
    public final Provider<app.auth.SessionManager> sessionManager = provider(4);
    public final Provider<app.messages.cache.ChatListCache> chatListCache = provider(5);
    public final Provider<kotlinx.serialization.json.Json> provideJsonCodecProvider = provider(6);
    public final Provider<app.messages.cache.ChatFileStore> chatFileStore = provider(7);
    public final Provider<notifications.NotificationsCacheReader> notificationsCacheReader = provider(8);
    public final Provider<app.dalvotra.MyCirclesCache> myCirclesCache = provider(9);
    public final Provider<app.trainingplan.TrainingPlansCache> trainingPlansCache = provider(10);
    public final Provider<app.profile.MyPostsCacheStore> myPostsCacheStore = provider(11);
    public final Provider<com.cyrovia.app.data.repository.MatchRepositoryImpl> repositoryMarkerFour = provider(12);
    public final Provider<app.coroutine.MatchRemoteDataSource> matchRemoteDataSourceProvider = provider(13);
    public final Provider<io.appwrite.services.Account> provideAccountProvider = provider(14);
    /**
     * Same provider object as provideAccountProvider, index 14.
     */
    public final Provider<io.appwrite.services.Account> account = provideAccountProvider;
    public final Provider<com.cyrovia.app.data.repository.CircleRepository> circleRepository = provider(15);
    public final Provider<com.cyrovia.app.data.repository.DocumentRepository> repositoryHelper = provider(16);
    /**
     * Same provider as repositoryHelper, index 16.
     */
    public final Provider<com.cyrovia.app.data.repository.DocumentRepository> repositoryMarker2 = repositoryHelper;
    public final Provider<io.appwrite.services.Databases> provideDatabasesProvider = provider(17);
    /**
     * Same provider as provideDatabasesProvider, index 17.
     */
    public final Provider<io.appwrite.services.Databases> databases = provideDatabasesProvider;
    public final Provider<com.cyrovia.app.data.repository.ListFetchRepository> listFetchRepository = provider(18);
    public final Provider<com.cyrovia.app.data.repository.MediaEnrichingRepository> mediaEnrichingRepository = provider(19);
    public final Provider<com.cyrovia.app.data.repository.ChatRepository> chatRepository = provider(20);
    public final Provider<io.appwrite.services.Realtime> providesRealtimeProvider = provider(21);
    public final Provider<com.cyrovia.app.data.appwrite.AppwriteRealtimeCookieSocket> appwriteRealtimeCookieSocket = provider(22);
    /**
     * Same socket provider as the field above, index 22.
     */
    public final Provider<com.cyrovia.app.data.appwrite.AppwriteRealtimeCookieSocket> realtimeCookieSocket = appwriteRealtimeCookieSocket;
    public final Provider<com.cyrovia.app.data.repository.AppwriteAuthRepository> accountRepository = provider(23);
    /**
     * Same provider as accountRepository, index 23.
     */
    public final Provider<com.cyrovia.app.data.repository.AppwriteAuthRepository> accountRepositoryProvider = accountRepository;
    public final Provider<com.cyrovia.app.data.repository.AppwriteMatchRepository> userRepository = provider(24);
    public final Provider<com.cyrovia.app.data.repository.CloudFunctionsRepository> cloudFunctionsRepository = provider(25);
    public final Provider<com.cyrovia.app.data.repository.RegionRepository> repositoryMarkerTwo2 = provider(26);
    /**
     * This field and the next are both the provider built from index 26, which gives three names
     * for one RegionRepository.
     */
    public final Provider<com.cyrovia.app.data.repository.RegionRepository> repositoryMarkerTwo2Provider = repositoryMarkerTwo2;
    public final Provider<com.cyrovia.app.data.repository.RegionRepository> repositoryMarkerImpl = repositoryMarkerTwo2;
    public final Provider<com.cyrovia.app.data.repository.DeviceLocationSource> locationRepository = provider(27);
    /**
     * Same provider as locationRepository, index 27.
     */
    public final Provider<com.cyrovia.app.data.repository.DeviceLocationSource> locationRepositoryProvider = locationRepository;
    public final Provider<com.cyrovia.app.data.repository.PartnerRepository> partnerRepository = provider(28);
    /**
     * Same provider as partnerRepository, index 28.
     */
    public final Provider<com.cyrovia.app.data.repository.PartnerRepository> partnerDiscoveryRepository = partnerRepository;
    public final Provider<com.cyrovia.app.data.repository.JsonAuthRepository> jsonAuthRepository = provider(29);
    public final Provider<com.cyrovia.app.data.repository.UploadRepository> uploadRepository = provider(30);
    /**
     * Same provider as uploadRepository, index 30.
     */
    public final Provider<com.cyrovia.app.data.repository.UploadRepository> provideUploadRepositoryProvider = uploadRepository;
    public final Provider<media2.MediaCache> mediaCache = provider(31);
    public final Provider<com.cyrovia.app.data.repository.ChatRepository2> chatRepository2 = provider(32);
    public final Provider<com.cyrovia.app.data.repository.BlockRepository> blockRepository = provider(33);
    public final Provider<com.cyrovia.app.data.repository.CheckinRepository> repositoryMarkerThree2 = provider(34);
    public final Provider<com.cyrovia.app.data.repository.AppwriteInviteRepository> appwriteInviteRepository = provider(35);
    public final Provider<com.cyrovia.app.data.repository.WeChatShareRepository> weChatShareRepository = provider(36);
    /**
     * Same provider as weChatShareRepository, index 36; the two names differ only in letter case.
     */
    public final Provider<com.cyrovia.app.data.repository.WeChatShareRepository> wechatShareRepository = weChatShareRepository;
    public final Provider<com.cyrovia.app.data.repository.ClassActionRepository> repoTagA = provider(37);
    /**
     * From here each field takes the next index, one per field and with no gaps, up to 76.
     */
    public final Provider<app.coach.ui2.AnalyticsLogger> behaviorTracker = provider(38);
    public final Provider<com.cyrovia.app.data.repository.AppwriteRepository> appwriteRepository = provider(39);
    public final Provider<com.cyrovia.app.data.repository.CyroViaRemoteRepository> repoTagB = provider(40);
    public final Provider<app.coach.ui2.WeChatShareHelper> feedbackSink = provider(41);
    public final Provider<app.coach.ui2.LocationSelectionResolver> screenTarget = provider(42);
    public final Provider<app.feature.match.VenueSearch> venueSearch = provider(43);
    public final Provider<com.cyrovia.app.data.repository.DashboardRepository2> dashboardRepository = provider(44);
    public final Provider<com.google.gson.Gson> providesGsonProvider = provider(45);
    public final Provider<com.cyrovia.app.data.repository.FeedRepository> feedRepository = provider(46);
    public final Provider<com.cyrovia.app.data.repository.AppwriteMediaGateway> repositoryMarkerThree = provider(47);
    public final Provider<com.cyrovia.app.data.repository.DashboardRepository> repositoryMarkerOne = provider(48);
    public final Provider<app.ads.AdService> adRepository = provider(49);
    public final Provider<app.network.model.AdApiClient> adApiClient = provider(50);
    public final Provider<app.feed.UserRoleResolver> userRoleResolver = provider(51);
    public final Provider<com.cyrovia.app.data.repository.CommentRepository> repositoryMarker = provider(52);
    public final Provider<com.cyrovia.app.data.repository.AppwriteDataRepository> repoTagD = provider(53);
    public final Provider<com.cyrovia.app.data.repository.FollowRepository> repoTagC = provider(54);
    public final Provider<app.cache3.HashUtils> hashUtils = provider(55);
    public final Provider<app.cache3.FeedCacheRepository> feedCacheRepository = provider(56);
    public final Provider<com.cyrovia.app.data.repository.FeedbackRepository> feedbackRepository = provider(57);
    public final Provider<com.cyrovia.app.data.repository.FeedbackImageUploadRepository> feedbackImageUploader = provider(58);
    public final Provider<app.cache3.LocationPrefs> locationPrefs = provider(59);
    public final Provider<com.cyrovia.app.data.repository.WeatherRepository> weatherRepository = provider(60);
    public final Provider<com.cyrovia.app.data.repository.AuthRepository> appwriteRepository2 = provider(61);
    public final Provider<com.cyrovia.app.data.repository.AppwriteDataSource> appwriteDataSource = provider(62);
    public final Provider<app.feedback.FunctionsGateway> functionsGateway = provider(63);
    public final Provider<com.cyrovia.app.data.repository.FunctionsRepository> functionsRepository = provider(64);
    public final Provider<com.cyrovia.app.data.repository.AppwriteDocumentRepository> notificationRepository = provider(65);
    public final Provider<com.cyrovia.app.data.repository.ReportRepository> reportRepository = provider(66);
    public final Provider<io.appwrite.services.Storage> provideStorageProvider = provider(67);
    public final Provider<com.cyrovia.app.data.repository.PlayIntentRepository> playIntentRepository = provider(68);
    public final Provider<com.cyrovia.app.data.repository.PrivacySettingsRepository> privacySettingsRepository = provider(69);
    public final Provider<com.cyrovia.app.data.repository.FunctionsClient> functionsClient = provider(70);
    public final Provider<com.cyrovia.app.data.repository.MatchDataLoader> matchDataLoader = provider(71);
    public final Provider<com.cyrovia.app.data.repository.GrowthRepository> growthRepository = provider(72);
    public final Provider<com.cyrovia.app.data.repository.MessageBatchRepository> messageBatchRepository = provider(73);
    public final Provider<com.cyrovia.app.data.repository.AuthGuardedRunner> authGuardedRunner = provider(74);
    public final Provider<com.cyrovia.app.data.repository.AppwriteRepository3> repositoryMarkerTwo = provider(75);
    /**
     * Last binding, index 76.
     */
    public final Provider<app.feedback.DraftStoreHolder> draftStoreHolder = provider(76);

    /**
     * Only stores the module; all the provider fields are already in place when this body runs.
     */
    public AppComponent(ApplicationContextModule applicationContextModule) {
        this.applicationContextModule = applicationContextModule;
    }

    /**
     * DoubleCheck builds the object on the first get() and returns that same object afterwards,
     * also when several threads ask at once. Passing this gives the SwitchingProvider the
     * component.
     */
    private <T> Provider<T> provider(int index) {
        return DoubleCheck.provider(new SwitchingProvider<T>(this, index));
    }

    @Override
    public com.cyrovia.app.push.PushRegistrationManager pushRegistrationManager() {
        // Goes through the scoped provider, so every call returns the same manager.
        return pushRegistrationManager.get();
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
        // Returns the shared immutable empty set on every call.
        return Collections.emptySet();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        // A new builder on each call, bound to this component; its caller must supply the
        // saved-state holder before build().
        return new ActivityRetainedComponentBuilderImpl(this);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
        // A new builder on each call, created without a reference to this component.
        return new builders.ViewComponentBuilderImpl();
    }
}
