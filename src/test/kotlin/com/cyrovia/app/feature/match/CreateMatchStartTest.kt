package com.cyrovia.app.feature.match

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.cyrovia.app.FromStart
import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.awaitWindows
import com.cyrovia.app.ScreenReader.clickInWindows
import com.cyrovia.app.ScreenReader.windowTexts
import com.cyrovia.app.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * From the start: the host opens the bottom bar's plus → 发起球局, fills the three steps (a booked court found with the
 * venue search, doubles, a shared fee), publishes, and finds the match stored and listed among the matches they started.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CreateMatchStartTest : FromStart() {
    @Test
    fun aHostPublishesADoublesMatch() {
        TestBackend("u-host-1")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestBackend.awaitUntil("the start's 发布 button") {
            ScreenReader.settle(200)
            ScreenReader.nodes(activity).any { it.config.getOrNull(SemanticsActions.OnClick)?.label == "发布" }
        }
        ScreenReader.nodes(activity).first { it.config.getOrNull(SemanticsActions.OnClick)?.label == "发布" }
            .config[SemanticsActions.OnClick].action!!.invoke()
        awaitWindows("the create sheet") { "发起球局" in it }
        clickInWindows("发起球局")

        // 1 时间地点: a day three days on, 19:30 from the time sheet, two hours, the court from the venue search.
        awaitWindows("the form") { "订场情况" in it }
        clickInWindows(windowTexts().filter { Regex("""\d+/\d+ 周.""").matches(it) }[3])
        clickInWindows(windowTexts().first { Regex("""\d\d:\d\d""").matches(it) })
        awaitWindows("the time sheet") { "19:30" in it }
        clickInWindows("19:30")
        clickInWindows("2 小时")
        clickInWindows("选择球场位置")
        awaitWindows("the venue sheet") { "搜索球场名称" in it }
        typeInWindows("搜索球场名称", "Xujiahui")
        clickInWindows("搜索")
        awaitWindows("the venue found") { "Xujiahui Tennis Center · 上海市徐汇区漕溪北路 1111 号" in it }
        clickInWindows("Xujiahui Tennis Center · 上海市徐汇区漕溪北路 1111 号")
        awaitWindows("the venue chosen") { "重新选择位置" in it }
        clickInWindows("下一步")

        // 2 人数水平: doubles, four players on court 3.
        awaitWindows("the people step") { "玩法" in it }
        clickInWindows("双打")
        clickInWindows("+")
        awaitWindows("four players") { "4 人" in it }
        typeInWindows("1 号", "3")
        clickInWindows("下一步")

        // 3 玩法费用: the title and ¥80 a head shared.
        awaitWindows("the fee step") { "人均费用" in it }
        typeInWindows(null, "Friday night doubles")
        typeInWindows("人均费用", "80")
        clickInWindows("发布")
        awaitWindows("the submitted notice") { "提交成功，审核通过后会自动发布" in it }
        clickInWindows("好的")

        val stored = TestBackend.server.store.documents("69213bf90008f76dea4c", "matches").single { it.get("title")?.asString == "Friday night doubles" }
        assertEquals("doubles", stored.get("type").asString)
        assertEquals(4, stored.get("participant_capacity").asInt)
        assertEquals(80.0, stored.get("fee").asDouble, 0.0)
        assertEquals("Xujiahui Tennis Center", stored.get("venue_name").asString)
        assertEquals(3, stored.getAsJsonArray("venue_number")[0].asInt)
        assertEquals("19:30", stored.get("start_time").asString.substring(11, 16))
        assertNotNull(TestBackend.server.store.documents("69213bf90008f76dea4c", "match_members")
            .singleOrNull { it.get("match_id").asString == stored.get("\$id").asString && it.get("user_id").asString == "u-host-1" })

        // The app lists it among the matches the host started.
        ScreenReader.await(activity, "the bottom tabs again") { "我的" in it }
        ScreenReader.click(activity, "我的")
        awaitWindows("the profile tab") { "我的约球" in it }
        ScreenReader.click(activity, "我的约球")
        awaitWindows("the matches the host started") { "Friday night doubles" in it }
    }

    /** Types [text] into the topmost window's text field that shows [field] (null: its first field). */
    private fun typeInWindows(field: String?, text: String) {
        val node = ScreenReader.windows().reversed().firstNotNullOfOrNull { root ->
            ScreenReader.layout(root)
            ScreenReader.nodes(root).firstOrNull { n -> n.config.getOrNull(SemanticsActions.SetText) != null && (field == null ||
                ScreenReader.holds(n) { it.config.getOrNull(SemanticsProperties.Text).orEmpty().any { t -> t.text == field } }) }
        } ?: error("no \"$field\" field: ${windowTexts()}")
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        ScreenReader.settle(300)
    }
}
