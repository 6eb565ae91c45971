package com.cyrovia.app.feature.credit

import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.awaitText
import com.cyrovia.app.ScreenReader.scrollTo
import com.cyrovia.app.TestBackend
import com.cyrovia.app.data.appwrite.AppwriteModule
import com.cyrovia.app.data.repository.AppwriteMediaGateway
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: 我的 → 信用分 shows the score, level and records that the server keeps for the user. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CreditScoreStartTest : FromStart() {
    @Test
    fun theCreditPageShowsTheUsersScoreFromTheServer() {
        TestBackend("u-player-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.await(activity, "the start screen") { "我的" in it }
        ScreenReader.click(activity, "我的")
        awaitText(activity, "the profile tab", "我的约球")
        scrollTo(activity, "信用分")
        ScreenReader.click(activity, "信用分")
        // The seeded score 720 is level C on the server; its record shows with its change.
        awaitText(activity, "the user's score", "720")
        awaitText(activity, "the user's level", "信用等级 C")
        awaitText(activity, "the match totals", "完成球局 11/12")
        awaitText(activity, "the credit record", "按时完成球局")
        awaitText(activity, "the record's change", "+5")
    }

    @Test
    fun theWeeklyTrainingRecoveriesLeftComeFromTheServersLimit() {
        // The view model with the repository the app's DI code builds (SwitchingProvider 47); no training recovered yet.
        val backend = TestBackend("u-player-2")
        val gateway = AppwriteMediaGateway(
            backend.caller, AppwriteModule.provideAccount(backend.client), AppwriteModule.provideFunctions(backend.client),
        )
        val vm = CreditScoreViewModel(gateway, backend.context)
        // The server allows 3 training recoveries a week and none is used, so 3 are left.
        TestBackend.awaitUntil("the recovery limits") { vm.uiState.weeklyTrainingTimes == 3 }
    }
}
