/*
 * Builds the app's injected objects on demand for one dependency component, with one kind of
 * object per integer index. Each call to get() runs the branch for its index. That branch asks the
 * component's other providers for every dependency, casts each result to the type the constructor
 * takes, and then either constructs the target or calls an Appwrite module factory. Dependencies
 * chain together: the branch that builds an AppwriteFunctionCaller needs Functions and a
 * SessionManager, Functions needs a Client, the Client needs the SessionManager, and the
 * SessionManager needs six caches that each need the Json codec. The provider stores only its
 * component and index, so whether a result is reused depends on how the component wraps it.
 */
package app.di.factory

import app.coroutine.MatchRemoteDataSource
import app.ads.AdService
import app.ads.impl.AdServiceImpl
import app.auth.AppwriteFunctionCaller
import app.auth.SessionManager
import app.cache3.FeedCacheRepository
import app.cache3.HashUtils
import app.cache3.LocationPrefs
import app.dalvotra.MyCirclesCache
import app.coach.ui2.AnalyticsLogger
import app.coach.ui2.LocationSelectionResolver
import app.coach.ui2.WeChatShareHelper
import app.feature.match.VenueSearch
import app.feed.UserRoleResolver
import app.feedback.DraftStoreHolder
import app.feedback.FunctionsGateway
import app.json.AppConfig
import app.messages.cache.ChatFileStore
import app.messages.cache.ChatListCache
import app.network.model.AdApiClient
import app.network.model.ApiClientConfig
import app.network.model.CLIENT_CONFIG
import app.network.model.JSON_CONFIG
import app.profile.MyPostsCacheStore
import kotlinx.serialization.json.Json as JsonCodec
import app.trainingplan.TrainingPlansCache
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.cyrovia.app.data.appwrite.AppwriteModule_ProvideAccountFactory
import com.cyrovia.app.data.appwrite.AppwriteModule_ProvideAppwriteClientFactory
import com.cyrovia.app.data.appwrite.AppwriteModule_ProvideDatabasesFactory
import com.cyrovia.app.data.appwrite.AppwriteModule_ProvideFunctionsFactory
import com.cyrovia.app.data.appwrite.AppwriteModule_ProvideRealtimeFactory
import com.cyrovia.app.data.appwrite.AppwriteModule_ProvideStorageFactory
import com.cyrovia.app.data.appwrite.AppwriteRealtimeCookieSocket
import com.cyrovia.app.data.repository.AccountRepository
import com.cyrovia.app.data.repository.AppwriteAuthRepository
import com.cyrovia.app.data.repository.AppwriteDataRepository
import com.cyrovia.app.data.repository.AppwriteDataSource
import com.cyrovia.app.data.repository.AppwriteDocumentRepository
import com.cyrovia.app.data.repository.AppwriteInviteRepository
import com.cyrovia.app.data.repository.AppwriteMatchRepository
import com.cyrovia.app.data.repository.AppwriteMediaGateway
import com.cyrovia.app.data.repository.AppwriteRepository
import com.cyrovia.app.data.repository.AuthRepository
import com.cyrovia.app.data.repository.AppwriteRepository3
import com.cyrovia.app.data.repository.AuthGuardedRunner
import com.cyrovia.app.data.repository.BlockRepository
import com.cyrovia.app.data.repository.ChatRepository
import com.cyrovia.app.data.repository.ChatRepository2
import com.cyrovia.app.data.repository.CheckinRepository
import com.cyrovia.app.data.repository.CircleRepository
import com.cyrovia.app.data.repository.ClassActionRepository
import com.cyrovia.app.data.repository.CloudFunctionsRepository
import com.cyrovia.app.data.repository.CommentRepository
import com.cyrovia.app.data.repository.DashboardRepository
import com.cyrovia.app.data.repository.DashboardRepository2
import com.cyrovia.app.data.repository.DeviceLocationSource
import com.cyrovia.app.data.repository.DocumentRepository
import com.cyrovia.app.data.repository.FeedRepository
import com.cyrovia.app.data.repository.FeedbackImageUploadRepository
import com.cyrovia.app.data.repository.FeedbackRepository
import com.cyrovia.app.data.repository.FollowRepository
import com.cyrovia.app.data.repository.FunctionsClient
import com.cyrovia.app.data.repository.FunctionsRepository
import com.cyrovia.app.data.repository.GrowthRepository
import com.cyrovia.app.data.repository.JsonAuthRepository
import com.cyrovia.app.data.repository.ListFetchRepository
import com.cyrovia.app.data.repository.LocationRepository
import com.cyrovia.app.data.repository.MatchDataLoader
import com.cyrovia.app.data.repository.MatchRepositoryImpl
import com.cyrovia.app.data.repository.MediaEnrichingRepository
import com.cyrovia.app.data.repository.MessageBatchRepository
import com.cyrovia.app.data.repository.PartnerRepository
import com.cyrovia.app.data.repository.PlayIntentRepository
import com.cyrovia.app.data.repository.PrivacySettingsRepository
import com.cyrovia.app.data.repository.RegionRepository
import com.cyrovia.app.data.repository.ReportRepository
import com.cyrovia.app.data.repository.CyroViaRemoteRepository
import com.cyrovia.app.data.repository.UploadRepository
import com.cyrovia.app.data.repository.UserRepository
import com.cyrovia.app.data.repository.WeChatShareRepository
import com.cyrovia.app.data.repository.WeatherRepository
import com.cyrovia.app.push.PushRegistrationManager
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory
import dagger.internal.Preconditions
import dagger.internal.Provider
import io.appwrite.Client
import io.appwrite.services.Account
import io.appwrite.services.Databases
import io.appwrite.services.Functions
import io.appwrite.services.Realtime
import io.appwrite.services.Storage
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import media2.MediaCache
import notifications.NotificationsCacheReader

// Builds the binding selected by index, resolving its dependencies from the component.
public class SwitchingProvider<T>(
  val component: AppComponent,
  val index: Int
) : Provider<T> {
  /**
   * get() chooses the branch with a when on index and returns from inside it. Each `as T` is an
   * unchecked cast that is erased at runtime. If an index is paired with the wrong T, the
   * ClassCastException appears where the caller uses the value, not here. The casts on dependency
   * results, such as `as Functions`, are checked and throw inside get() if the component hands
   * back another type. Kotlin evaluates constructor arguments left to right, so providers run in
   * argument order, and an exception from one stops the later ones from running.
   */
  @SuppressWarnings("unchecked")
  override fun `get`(): T {
    // Indices 0 through 76 each have a branch. Any other index falls to else and throws
    // AssertionError with the index as its message. Because the constructor does not check the
    // index, an unmapped one fails on the first get(), not when the provider is created.
    when (index) {
      0 -> {
      // Hilt's ApplicationContextModule supplies the application context, not an Activity, so
      // objects built from it do not hold a screen's lifetime.
      return PushRegistrationManager(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule), component.appwriteFunctionCaller.get() as AppwriteFunctionCaller, component.sessionManager.get() as SessionManager) as T
      }

      1 -> {
      // Functions is resolved before the SessionManager even though the constructor takes the
      // SessionManager first. Moving this local inline would swap the order in which the two
      // providers run.
      val functions = component.provideFunctionsProvider.get() as Functions
      return AppwriteFunctionCaller(component.sessionManager.get() as SessionManager, functions) as T
      }

      2 -> {
      // The Functions, Account, Databases, Realtime and Storage branches all call AppwriteModule
      // factories with the result of the same provideAppwriteClientProvider. Each of those
      // services therefore wraps whatever Client that provider returns.
      return AppwriteModule_ProvideFunctionsFactory.provideFunctions(component.provideAppwriteClientProvider.get() as Client) as T
      }

      3 -> {
      // Building the Client first resolves the SessionManager and its caches. The SessionManager
      // branch needs neither the Client nor Functions, so this chain never loops back to the
      // Client.
      return AppwriteModule_ProvideAppwriteClientFactory.provideAppwriteClient(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
          component.sessionManager.get() as SessionManager) as T
      }

      4 -> {
      // The SessionManager takes the context plus six cache stores. Each store's branch below
      // needs only the context and the Json codec, so resolving the SessionManager reaches no
      // Appwrite service.
      return SessionManager(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule), component.chatListCache.get() as
          ChatListCache, component.chatFileStore.get() as ChatFileStore,
          component.notificationsCacheReader.get() as NotificationsCacheReader, component.myCirclesCache.get() as MyCirclesCache,
          component.trainingPlansCache.get() as TrainingPlansCache, component.myPostsCacheStore.get() as MyPostsCacheStore) as T
      }

      5 -> {
      // All six cache stores read the codec from provideJsonCodecProvider. Any change to the codec
      // that provider returns changes how every one of them reads and writes.
      return ChatListCache(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule), component.provideJsonCodecProvider.get() as
          JsonCodec) as T
      }

      6 -> {
      // checkNotNullFromProvides throws a NullPointerException if the Json factory returns null. A
      // missing format therefore fails when it is first provided, not later when something tries
      // to decode with it.
      return Preconditions.checkNotNullFromProvides(JsonCodec(builderAction = AppConfig.JsonSettings)) as T
      }

      7 -> {
      return ChatFileStore(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule), component.provideJsonCodecProvider.get() as
          JsonCodec) as T
      }

      8 -> {
      return NotificationsCacheReader(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule), component.provideJsonCodecProvider.get() as
          JsonCodec) as T
      }

      9 -> {
      return MyCirclesCache(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule), component.provideJsonCodecProvider.get() as
          JsonCodec) as T
      }

      10 -> {
      return TrainingPlansCache(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule), component.provideJsonCodecProvider.get() as
          JsonCodec) as T
      }

      11 -> {
      return MyPostsCacheStore(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule), component.provideJsonCodecProvider.get() as
          JsonCodec) as T
      }

      12 -> {
      // MatchRepositoryImpl, PartnerRepository, CheckinRepository and PlayIntentRepository all
      // reach match data through matchRemoteDataSourceProvider. Changing what that provider
      // returns affects all four.
      return MatchRepositoryImpl(component.matchRemoteDataSourceProvider.get() as MatchRemoteDataSource) as T
      }

      13 -> {
      // Account and Functions are resolved before the function caller, although the constructor
      // lists the caller first and Account before Functions.
      val account = component.provideAccountProvider.get() as Account
      val functions = component.provideFunctionsProvider.get() as Functions
      return MatchRemoteDataSource(component.appwriteFunctionCaller.get() as AppwriteFunctionCaller,
          account,
          functions) as T
      }

      14 -> {
      return AppwriteModule_ProvideAccountFactory.provideAccount(component.provideAppwriteClientProvider.get() as Client) as T
      }

      15 -> {
      // CircleRepository takes the raw Client rather than a service built from it. It also takes
      // the SessionManager, a DocumentRepository read from component.repositoryHelper, and the
      // context last.
      return CircleRepository(component.provideAppwriteClientProvider.get() as Client,
          component.sessionManager.get() as SessionManager, component.repositoryHelper.get() as
          DocumentRepository, ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule)) as T
      }

      16 -> {
      // DocumentRepository needs Databases and the caller, so resolving it also builds a Client
      // through the Databases factory.
      return DocumentRepository(component.provideDatabasesProvider.get() as Databases, component.appwriteFunctionCaller.get() as
          AppwriteFunctionCaller) as T
      }

      17 -> {
      return AppwriteModule_ProvideDatabasesFactory.provideDatabases(component.provideAppwriteClientProvider.get() as Client) as T
      }

      18 -> {
      // ListFetchRepository reaches its data only through MediaEnrichingRepository. The branch
      // below builds that from Functions, the codec, the caller and a DocumentRepository.
      return ListFetchRepository(component.mediaEnrichingRepository.get() as MediaEnrichingRepository) as T
      }

      19 -> {
      return MediaEnrichingRepository(component.provideFunctionsProvider.get() as Functions,
          component.provideJsonCodecProvider.get() as JsonCodec, component.appwriteFunctionCaller.get() as
          AppwriteFunctionCaller, component.repositoryHelper.get() as DocumentRepository) as T
      }

      20 -> {
      // ChatRepository takes six dependencies, including both the Realtime service and a separate
      // AppwriteRealtimeCookieSocket. The socket's branch takes no arguments, so nothing here ties
      // the socket to the Client or the session.
      return ChatRepository(component.provideDatabasesProvider.get() as Databases, component.providesRealtimeProvider.get() as
          Realtime, component.appwriteRealtimeCookieSocket.get() as AppwriteRealtimeCookieSocket,
          component.sessionManager.get() as SessionManager, component.provideAccountProvider.get() as Account,
          component.appwriteFunctionCaller.get() as AppwriteFunctionCaller) as T
      }

      21 -> {
      return AppwriteModule_ProvideRealtimeFactory.provideRealtime(component.provideAppwriteClientProvider.get() as Client) as T
      }

      22 -> {
      return AppwriteRealtimeCookieSocket() as T
      }

      23 -> {
      return AppwriteAuthRepository(component.provideAccountProvider.get() as Account,
          component.provideDatabasesProvider.get() as Databases, component.appwriteFunctionCaller.get() as
          AppwriteFunctionCaller, component.sessionManager.get() as SessionManager) as T
      }

      24 -> {
      // With seven arguments, AppwriteMatchRepository ties SessionManager for the most in this
      // provider: Databases, Account, the caller, CloudFunctionsRepository, a RegionRepository
      // from repositoryMarkerImpl, PartnerRepository and the SessionManager. Building it resolves
      // every one of those chains in that order.
      return AppwriteMatchRepository(component.provideDatabasesProvider.get() as Databases,
          component.provideAccountProvider.get() as Account, component.appwriteFunctionCaller.get() as
          AppwriteFunctionCaller, component.cloudFunctionsRepository.get() as CloudFunctionsRepository,
          component.repositoryMarkerImpl.get() as RegionRepository,
          component.partnerRepository.get() as PartnerRepository, component.sessionManager.get() as SessionManager) as T
      }

      25 -> {
      // CloudFunctionsRepository takes both the Functions service and the function caller, plus
      // Databases and an AccountRepository from component.accountRepository.
      return CloudFunctionsRepository(component.provideFunctionsProvider.get() as Functions,
          component.accountRepository.get() as AccountRepository, component.provideDatabasesProvider.get() as
          Databases, component.appwriteFunctionCaller.get() as AppwriteFunctionCaller) as T
      }

      26 -> {
      // RegionRepository gets its LocationRepository from component.locationRepository. The
      // LocationSelectionResolver branch reads the same provider and also a RegionRepository
      // through repositoryMarkerImpl.
      return RegionRepository(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
          component.locationRepository.get() as LocationRepository) as T
      }

      27 -> {
      return DeviceLocationSource(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule)) as T
      }

      28 -> {
      return PartnerRepository(component.appwriteFunctionCaller.get() as AppwriteFunctionCaller,
          component.matchRemoteDataSourceProvider.get() as MatchRemoteDataSource) as T
      }

      29 -> {
      // JsonAuthRepository uses the same codec provider as the cache stores, so it shares their
      // decoding settings.
      return JsonAuthRepository(component.provideJsonCodecProvider.get() as JsonCodec,
          component.appwriteFunctionCaller.get() as AppwriteFunctionCaller) as T
      }

      30 -> {
      // The locals fix the resolution order as context, Functions, Databases, and then Account
      // inline, while the constructor takes context, Account, Databases, Functions. If these are
      // reshuffled, keep the arguments in constructor order.
      val context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule)
      val functions = component.provideFunctionsProvider.get() as Functions
      val databases = component.provideDatabasesProvider.get() as Databases
      return UploadRepository(context,
          component.provideAccountProvider.get() as Account,
          databases, functions) as T
      }

      31 -> {
      // MediaCache needs only the context and no Appwrite service.
      return MediaCache(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule)) as T
      }

      32 -> {
      // ChatRepository2, ClassActionRepository, CyroViaRemoteRepository, DashboardRepository,
      // PrivacySettingsRepository, MatchDataLoader and AuthGuardedRunner each take only the
      // function caller. Each therefore depends on the Functions and SessionManager chain behind
      // it.
      return ChatRepository2(component.appwriteFunctionCaller.get() as AppwriteFunctionCaller) as T
      }

      33 -> {
      // BlockRepository takes the Functions service alongside the caller, which itself was built
      // from Functions.
      return BlockRepository(component.provideFunctionsProvider.get() as Functions,
          component.appwriteFunctionCaller.get() as AppwriteFunctionCaller) as T
      }

      34 -> {
      return CheckinRepository(component.matchRemoteDataSourceProvider.get() as MatchRemoteDataSource) as T
      }

      35 -> {
      // AppwriteInviteRepository takes the raw Client, as do CircleRepository and
      // FollowRepository. WeChatShareHelper receives it through
      // component.appwriteInviteRepository.
      return AppwriteInviteRepository(component.provideAppwriteClientProvider.get() as Client,
          component.appwriteFunctionCaller.get() as AppwriteFunctionCaller) as T
      }

      36 -> {
      return WeChatShareRepository(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule)) as T
      }

      37 -> {
      return ClassActionRepository(component.appwriteFunctionCaller.get() as AppwriteFunctionCaller) as T
      }

      38 -> {
      // AnalyticsLogger, AppwriteRealtimeCookieSocket and GrowthRepository are constructed with no
      // arguments.
      return AnalyticsLogger() as T
      }

      39 -> {
      return AppwriteRepository(component.provideFunctionsProvider.get() as Functions,
          component.appwriteFunctionCaller.get() as AppwriteFunctionCaller) as T
      }

      40 -> {
      return CyroViaRemoteRepository(component.appwriteFunctionCaller.get() as AppwriteFunctionCaller) as T
      }

      41 -> {
      // WeChatShareHelper takes a WeChatShareRepository and an AppwriteInviteRepository from their
      // component providers, with the context between them in argument order.
      return WeChatShareHelper(component.weChatShareRepository.get() as WeChatShareRepository,
          ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
          component.appwriteInviteRepository.get() as AppwriteInviteRepository) as T
      }

      42 -> {
      // LocationSelectionResolver combines VenueSearch, LocationRepository and a RegionRepository
      // read from repositoryMarkerImpl. The VenueSearch branch below needs only the context.
      return LocationSelectionResolver(component.venueSearch.get() as VenueSearch,
          component.locationRepository.get() as LocationRepository, component.repositoryMarkerImpl.get() as
          RegionRepository) as T
      }

      43 -> {
      return VenueSearch(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule)) as T
      }

      44 -> {
      // DashboardRepository2 is the only branch here that takes Gson, through
      // providesGsonProvider. Every other JSON user takes the kotlinx codec.
      return DashboardRepository2(component.provideFunctionsProvider.get() as Functions,
          component.appwriteFunctionCaller.get() as AppwriteFunctionCaller,
          component.providesGsonProvider.get() as Gson) as T
      }

      45 -> {
      // A GsonBuilder with no options creates a Gson with default settings, which omits null
      // fields when serialising and does not pretty-print.
      val gson = GsonBuilder().create()
      return Preconditions.checkNotNullFromProvides(gson) as T
      }

      46 -> {
      // FeedRepository takes three Appwrite services, the caller and the context. Resolving it
      // builds the Client through each service factory it reaches.
      return FeedRepository(component.provideFunctionsProvider.get() as Functions, component.provideDatabasesProvider.get() as
          Databases, component.provideAccountProvider.get() as Account,
          component.appwriteFunctionCaller.get() as AppwriteFunctionCaller, ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule)) as T
      }

      47 -> {
      val functions = component.provideFunctionsProvider.get() as Functions
      val account = component.provideAccountProvider.get() as Account
      // As in the MatchRemoteDataSource branch, Functions and Account are resolved before the
      // caller, while the constructor takes the caller, then Account, then Functions.
      return AppwriteMediaGateway(component.appwriteFunctionCaller.get() as AppwriteFunctionCaller,
          account, functions) as T
      }

      48 -> {
      // DashboardRepository takes only the caller, while DashboardRepository2 also takes Functions
      // and Gson.
      return DashboardRepository(component.appwriteFunctionCaller.get() as AppwriteFunctionCaller)
          as T
      }

      49 -> {
      // The explicit type argument makes checkNotNullFromProvides return AdService. The binding is
      // therefore exposed as the interface, while AdServiceImpl is built around the AdApiClient
      // from component.adApiClient.
      val adApi = component.adApiClient.get() as AdApiClient
      return Preconditions.checkNotNullFromProvides<AdService>(AdServiceImpl(adApi)) as T
      }

      50 -> {
      // This Json is built fresh from JSON_CONFIG on every call and is not the codec from
      // provideJsonCodecProvider. A settings change to either one does not reach the other.
      val json = JsonCodec(builderAction = JSON_CONFIG)
      // This HttpClient uses the OkHttp engine set up by CLIENT_CONFIG. config() then returns a
      // client that also applies ApiClientConfig with the Json built from JSON_CONFIG. Ad traffic
      // goes through this client, not through the Appwrite Client.
      val client = HttpClient(OkHttp, CLIENT_CONFIG).config(ApiClientConfig(json))
      return Preconditions.checkNotNullFromProvides(AdApiClient(client)) as T
      }

      51 -> {
      // UserRoleResolver uses the SessionManager and Functions directly rather than going through
      // the function caller.
      return UserRoleResolver(component.sessionManager.get() as SessionManager,
          component.provideFunctionsProvider.get() as Functions) as T
      }

      52 -> {
      // CommentRepository takes Databases, Account, Functions, the caller and the SessionManager,
      // resolved in that order.
      return CommentRepository(component.provideDatabasesProvider.get() as Databases,
          component.provideAccountProvider.get() as Account, component.provideFunctionsProvider.get() as
          Functions, component.appwriteFunctionCaller.get() as AppwriteFunctionCaller,
          component.sessionManager.get() as SessionManager) as T
      }

      53 -> {
      // AppwriteDataRepository takes two services and the caller, and no context or session.
      return AppwriteDataRepository(component.provideDatabasesProvider.get() as Databases,
          component.provideFunctionsProvider.get() as Functions,
          component.appwriteFunctionCaller.get() as AppwriteFunctionCaller) as T
      }

      54 -> {
      // FollowRepository takes the Client and also Databases built from a Client, plus an
      // AccountRepository, a UserRepository, the codec and the caller.
      return FollowRepository(component.provideAppwriteClientProvider.get() as Client,
          component.accountRepository.get() as AccountRepository, component.userRepository.get() as
          UserRepository, component.provideJsonCodecProvider.get() as JsonCodec,
          component.appwriteFunctionCaller.get() as AppwriteFunctionCaller,
          component.provideDatabasesProvider.get() as Databases) as T
      }

      55 -> {
      // HashUtils, FeedCacheRepository, LocationPrefs, WeatherRepository, VenueSearch,
      // DeviceLocationSource, WeChatShareRepository and DraftStoreHolder each need only the
      // application context.
      return HashUtils(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule)) as T
      }

      56 -> {
      return FeedCacheRepository(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule)) as T
      }

      57 -> {
      // FeedbackRepository gets its FeedbackImageUploadRepository through
      // component.feedbackImageUploader. The upload branch below builds one from the context and
      // Functions.
      return FeedbackRepository(component.provideDatabasesProvider.get() as Databases,
          component.sessionManager.get() as SessionManager, component.feedbackImageUploader.get() as
          FeedbackImageUploadRepository, ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule)) as T
      }

      58 -> {
      return FeedbackImageUploadRepository(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
          component.provideFunctionsProvider.get() as Functions) as T
      }

      59 -> {
      return LocationPrefs(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule)) as T
      }

      60 -> {
      return WeatherRepository(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule)) as T
      }

      61 -> {
      // AuthRepository takes Account, Databases and Functions directly, with no SessionManager or
      // caller, unlike AppwriteAuthRepository.
      return AuthRepository(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
          component.provideAccountProvider.get() as Account,
          component.provideDatabasesProvider.get() as Databases, component.provideFunctionsProvider.get() as
          Functions) as T
      }

      62 -> {
      // AppwriteDataSource combines the context, three Appwrite services and the SessionManager.
      return AppwriteDataSource(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
          component.provideFunctionsProvider.get() as Functions,
          component.provideAccountProvider.get() as Account,
          component.provideDatabasesProvider.get() as Databases, component.sessionManager.get() as SessionManager) as T
      }

      63 -> {
      // As in the caller branch, Functions is resolved before the SessionManager, even though the
      // constructor takes the SessionManager first.
      val functions = component.provideFunctionsProvider.get() as Functions
      return FunctionsGateway(component.sessionManager.get() as SessionManager,
          functions) as T
      }

      64 -> {
      // FunctionsRepository takes Functions, the SessionManager and the caller, so it holds both
      // the service and the caller built from it.
      return FunctionsRepository(component.provideFunctionsProvider.get() as Functions,
          component.sessionManager.get() as SessionManager, component.appwriteFunctionCaller.get() as
          AppwriteFunctionCaller) as T
      }

      65 -> {
      return AppwriteDocumentRepository(component.provideDatabasesProvider.get() as Databases,
          component.appwriteFunctionCaller.get() as AppwriteFunctionCaller) as T
      }

      66 -> {
      // ReportRepository is the only branch here that takes the Storage service.
      return ReportRepository(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
          component.provideStorageProvider.get() as Storage, component.provideFunctionsProvider.get() as
          Functions) as T
      }

      67 -> {
      // Storage comes from the same Client provider as the other Appwrite services.
      return AppwriteModule_ProvideStorageFactory.provideStorage(component.provideAppwriteClientProvider.get() as Client) as T
      }

      68 -> {
      return PlayIntentRepository(component.matchRemoteDataSourceProvider.get() as MatchRemoteDataSource) as T
      }

      69 -> {
      return PrivacySettingsRepository(component.appwriteFunctionCaller.get() as AppwriteFunctionCaller) as T
      }

      70 -> {
      return FunctionsClient(component.provideFunctionsProvider.get() as Functions,
          component.appwriteFunctionCaller.get() as AppwriteFunctionCaller) as T
      }

      71 -> {
      return MatchDataLoader(component.appwriteFunctionCaller.get() as AppwriteFunctionCaller) as T
      }

      72 -> {
      // The caller is resolved but not passed on.
      component.appwriteFunctionCaller.get() as AppwriteFunctionCaller
      return GrowthRepository() as T
      }

      73 -> {
      // MessageBatchRepository takes an UploadRepository through provideUploadRepositoryProvider.
      // The UploadRepository branch needs the context, Account, Databases and Functions.
      return MessageBatchRepository(component.appwriteFunctionCaller.get() as AppwriteFunctionCaller,
          component.provideUploadRepositoryProvider.get() as UploadRepository) as T
      }

      74 -> {
      return AuthGuardedRunner(component.appwriteFunctionCaller.get() as AppwriteFunctionCaller) as T
      }

      75 -> {
      // AppwriteRepository3 takes the codec in addition to the Functions and caller pair that
      // AppwriteRepository takes.
      return AppwriteRepository3(component.provideFunctionsProvider.get() as Functions,
          component.appwriteFunctionCaller.get() as AppwriteFunctionCaller,
          component.provideJsonCodecProvider.get() as JsonCodec) as T
      }

      76 -> {
      return DraftStoreHolder(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule)) as T
      }

      else -> throw AssertionError(index)
    }
  }
}
