package com.cyrovia.app.feature.home

import app.cache3.LocationPrefs
import app.coroutine.MatchRemoteDataSource
import app.home.ui.LoadStatus
import com.cyrovia.app.TestBackend
import com.cyrovia.app.data.appwrite.AppwriteModule
import com.cyrovia.app.data.appwrite.UserDocument
import com.cyrovia.app.data.model.LocationSelection
import com.cyrovia.app.data.repository.AppwriteAuthRepository
import com.cyrovia.app.data.repository.DeviceLocationSource
import com.cyrovia.app.data.repository.MatchRepositoryImpl
import com.cyrovia.app.data.repository.RegionRepository
import com.cyrovia.app.data.repository.UserRepository
import com.cyrovia.app.data.repository.WeatherRepository
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The home list: the open matches the server holds come back as cards. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HomeMatchesJobTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() = TestBackend.start()
    }

    /** The user's profile repository is not in the build yet, so the home list is read without it. */
    private object NoProfiles : UserRepository {
        private fun <T> none(): Result<T> = Result.failure(IllegalStateException("no profile repository"))
        override suspend fun getUsersByIds(userIds: List<String>): Result<Map<String, UserDocument>> = none()
        override suspend fun getUser(userId: String): Result<UserDocument> = none()
        override suspend fun ensureProfile(): Result<UserDocument> = none()
        override suspend fun updateLocation(userId: String, selection: LocationSelection): Result<UserDocument> = none()
        override suspend fun updateUser(
            userId: String, nickname: String, gender: String, clappingHand: String, webTestScore: Double?,
            location: LocationSelection?, requireComplete: Boolean,
        ): Result<UserDocument> = none()
    }

    @Test
    fun theOpenMatchesShowAsCards() {
        val backend = TestBackend("u-player-2")
        val functions = AppwriteModule.provideFunctions(backend.client)
        val account = AppwriteModule.provideAccount(backend.client)
        val location = DeviceLocationSource(backend.context)
        val vm = HomeViewModel(
            MatchRepositoryImpl(MatchRemoteDataSource(backend.caller, account, functions)),
            AppwriteAuthRepository(account, AppwriteModule.provideDatabases(backend.client), backend.caller, backend.session),
            NoProfiles,
            RegionRepository(backend.context, location),
            LocationPrefs(backend.context),
            WeatherRepository(backend.context),
            location,
        )
        TestBackend.awaitUntil("loading the matches") { vm.uiState.value.loadStatus == LoadStatus.Content }
        val titles = vm.uiState.value.matchCards.map { it.title }
        assertTrue("$titles", "Evening doubles" in titles)
    }
}
