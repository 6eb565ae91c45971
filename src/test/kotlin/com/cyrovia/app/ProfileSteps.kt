package com.cyrovia.app

import com.cyrovia.app.ScreenReader.await
import org.robolectric.Robolectric

/** Steps that the profile tab's start tests share. */
object ProfileSteps {
    /** From the start: 我的 → [entry] (设置, 隐私与安全 ...); the caller waits for what its job needs on the page. */
    fun open(entry: String): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await(activity, "the bottom tabs") { "我的" in it }
        ScreenReader.click(activity, "我的")
        await(activity, "the profile tab's $entry entry") { entry in it }
        ScreenReader.click(activity, entry)
        return activity
    }
}
