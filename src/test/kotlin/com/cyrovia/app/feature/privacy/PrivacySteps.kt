package com.cyrovia.app.feature.privacy

import com.cyrovia.app.MainActivity
import com.cyrovia.app.ScreenReader
import com.cyrovia.app.ScreenReader.await
import org.robolectric.Robolectric

/** Steps that the privacy page's start tests share. */
internal object PrivacySteps {
    /** From the start: 我的 → 隐私与安全; the caller waits for what its job needs on the page. */
    fun openPrivacyPage(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await(activity, "the bottom tabs") { "我的" in it }
        ScreenReader.click(activity, "我的")
        await(activity, "the profile tab's privacy entry") { "隐私与安全" in it }
        ScreenReader.click(activity, "隐私与安全")
        return activity
    }
}
