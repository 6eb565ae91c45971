package com.cyrovia.app.feature.partner

import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.awaitWindows
import com.cyrovia.app.ScreenReader.clickInWindows
import com.cyrovia.app.TestBackend
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.handlers.HomeHandlers

/** From the start: a user who never agreed to partner discovery meets its gate on home; agreeing needs a city, staying hidden is stored. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PartnerDiscoveryGateStartTest : FromStart() {
    @Test
    fun aUserWhoNeverAgreedAnswersTheGate() {
        val store = TestBackend.server.store
        store.update(HomeHandlers.DATABASE_ID, "users", "u-player-2", JsonObject().apply { add("partner_consent_version", JsonNull.INSTANCE) })
        TestBackend("u-player-2")
        Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenReader.settle()
        awaitWindows("the gate's set-up form") { "认识一下球场上的你" in it && "请选择城市" in it && "暂时隐身，稍后完善" in it }
        // The form shows before the gate's profile has loaded, and a tap before that is ignored: tapped until refused.
        TestBackend.awaitUntil("the missing city refused") {
            clickInWindows("同意并公开")
            ScreenReader.settle(500)
            "请填写昵称，并选择所在城市" in ScreenReader.windowTexts()
        }
        clickInWindows("暂时隐身，稍后完善")
        awaitWindows("the gate closed") { "认识一下球场上的你" !in it && "找搭子" in it }
        TestBackend.awaitUntil("staying hidden stored") {
            store.find(HomeHandlers.DATABASE_ID, "users", "u-player-2")?.get("partner_visibility")?.asString == "hidden"
        }
    }
}
