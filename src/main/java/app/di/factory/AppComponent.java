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
    public final ApplicationContextModule applicationContextModule;

    public final Provider<Object> pushRegistrationManager = provider(0);
    public final Provider<Object> pushRegistrationManagerProvider = pushRegistrationManager;
    public final Provider<Object> appwriteFunctionCaller = provider(1);
    public final Provider<Object> provideFunctionsProvider = provider(2);
    public final Provider<Object> provideAppwriteClientProvider = provider(3);
    public final Provider<Object> sessionManager = provider(4);
    public final Provider<Object> chatListCache = provider(5);
    public final Provider<Object> provideJsonCodecProvider = provider(6);
    public final Provider<Object> chatFileStore = provider(7);
    public final Provider<Object> notificationsCacheReader = provider(8);
    public final Provider<Object> myCirclesCache = provider(9);
    public final Provider<Object> trainingPlansCache = provider(10);
    public final Provider<Object> myPostsCacheStore = provider(11);
    public final Provider<Object> repositoryMarkerFour = provider(12);
    public final Provider<Object> matchRemoteDataSourceProvider = provider(13);
    public final Provider<Object> provideAccountProvider = provider(14);
    public final Provider<Object> account = provideAccountProvider;
    public final Provider<Object> circleRepository = provider(15);
    public final Provider<Object> repositoryHelper = provider(16);
    public final Provider<Object> repositoryMarker2 = repositoryHelper;
    public final Provider<Object> provideDatabasesProvider = provider(17);
    public final Provider<Object> databases = provideDatabasesProvider;
    public final Provider<Object> listFetchRepository = provider(18);
    public final Provider<Object> mediaEnrichingRepository = provider(19);
    public final Provider<Object> chatRepository = provider(20);
    public final Provider<Object> providesRealtimeProvider = provider(21);
    public final Provider<Object> appwriteRealtimeCookieSocket = provider(22);
    public final Provider<Object> realtimeCookieSocket = appwriteRealtimeCookieSocket;
    public final Provider<Object> accountRepository = provider(23);
    public final Provider<Object> accountRepositoryProvider = accountRepository;
    public final Provider<Object> userRepository = provider(24);
    public final Provider<Object> cloudFunctionsRepository = provider(25);
    public final Provider<Object> repositoryMarkerTwo2 = provider(26);
    public final Provider<Object> repositoryMarkerTwo2Provider = repositoryMarkerTwo2;
    public final Provider<Object> repositoryMarkerImpl = repositoryMarkerTwo2;
    public final Provider<Object> locationRepository = provider(27);
    public final Provider<Object> locationRepositoryProvider = locationRepository;
    public final Provider<Object> partnerRepository = provider(28);
    public final Provider<Object> partnerDiscoveryRepository = partnerRepository;
    public final Provider<Object> jsonAuthRepository = provider(29);
    public final Provider<Object> uploadRepository = provider(30);
    public final Provider<Object> provideUploadRepositoryProvider = uploadRepository;
    public final Provider<Object> mediaCache = provider(31);
    public final Provider<Object> chatRepository2 = provider(32);
    public final Provider<Object> blockRepository = provider(33);
    public final Provider<Object> repositoryMarkerThree2 = provider(34);
    public final Provider<Object> appwriteInviteRepository = provider(35);
    public final Provider<Object> weChatShareRepository = provider(36);
    public final Provider<Object> wechatShareRepository = weChatShareRepository;
    public final Provider<Object> repoTagA = provider(37);
    public final Provider<Object> behaviorTracker = provider(38);
    public final Provider<Object> appwriteRepository = provider(39);
    public final Provider<Object> repoTagB = provider(40);
    public final Provider<Object> feedbackSink = provider(41);
    public final Provider<Object> screenTarget = provider(42);
    public final Provider<Object> venueSearch = provider(43);
    public final Provider<Object> dashboardRepository = provider(44);
    public final Provider<Object> providesGsonProvider = provider(45);
    public final Provider<Object> feedRepository = provider(46);
    public final Provider<Object> repositoryMarkerThree = provider(47);
    public final Provider<Object> repositoryMarkerOne = provider(48);
    public final Provider<Object> adRepository = provider(49);
    public final Provider<Object> adApiClient = provider(50);
    public final Provider<Object> userRoleResolver = provider(51);
    public final Provider<Object> repositoryMarker = provider(52);
    public final Provider<Object> repoTagD = provider(53);
    public final Provider<Object> repoTagC = provider(54);
    public final Provider<Object> hashUtils = provider(55);
    public final Provider<Object> feedCacheRepository = provider(56);
    public final Provider<Object> feedbackRepository = provider(57);
    public final Provider<Object> feedbackImageUploader = provider(58);
    public final Provider<Object> locationPrefs = provider(59);
    public final Provider<Object> weatherRepository = provider(60);
    public final Provider<Object> appwriteRepository2 = provider(61);
    public final Provider<Object> appwriteDataSource = provider(62);
    public final Provider<Object> functionsGateway = provider(63);
    public final Provider<Object> functionsRepository = provider(64);
    public final Provider<Object> notificationRepository = provider(65);
    public final Provider<Object> reportRepository = provider(66);
    public final Provider<Object> provideStorageProvider = provider(67);
    public final Provider<Object> playIntentRepository = provider(68);
    public final Provider<Object> privacySettingsRepository = provider(69);
    public final Provider<Object> functionsClient = provider(70);
    public final Provider<Object> matchDataLoader = provider(71);
    public final Provider<Object> growthRepository = provider(72);
    public final Provider<Object> messageBatchRepository = provider(73);
    public final Provider<Object> authGuardedRunner = provider(74);
    public final Provider<Object> repositoryMarkerTwo = provider(75);
    public final Provider<Object> draftStoreHolder = provider(76);

    public AppComponent(ApplicationContextModule applicationContextModule) {
        this.applicationContextModule = applicationContextModule;
    }

    private Provider<Object> provider(int index) {
        return DoubleCheck.provider(new SwitchingProvider<Object>(this, index));
    }

    @Override
    public com.cyrovia.app.push.PushRegistrationManager pushRegistrationManager() {
        return (com.cyrovia.app.push.PushRegistrationManager) pushRegistrationManager.get();
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
        return Collections.emptySet();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        return new ActivityRetainedComponentBuilderImpl(this);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
        return new builders.ViewComponentBuilderImpl();
    }
}
