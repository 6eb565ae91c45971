package com.cyrovia.app.feature.partner

import com.cyrovia.app.FromStart
import com.cyrovia.app.ScreenReader.awaitWindows
import com.cyrovia.app.ScreenReader.clickInWindows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the start: the partner page's region chip opens the city sheet with the public players that match-city-heat counts. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PartnerRegionSheetStartTest : FromStart() {
    @Test
    fun theCitySheetCountsPublicPlayers() {
        PartnerSteps.openWithLin()
        clickInWindows("全国")
        awaitWindows("the city sheet") { "选择城市" in it && "全国 · 1" in it && "上海 · 1" in it && "暂时无法加载城市" !in it }
        // The first 上海 row is my own city: picking it filters the page to Shanghai.
        clickInWindows("上海 · 1")
        awaitWindows("Shanghai picked") { "选择城市" !in it && "上海市" in it && "Lin" in it }
    }
}
