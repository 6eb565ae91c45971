/*
 * Smooth scroller that snaps vertically by the given scrollType and scrolls at a speed set by
 * speedTime and screen density.
 */
package com.luck.picture.lib.widget

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller

class SpeedLinearSmoothScroller(
    context: Context,
    @param:ScrollType private var scrollType: Int,
    private var speedTime: Float
) : LinearSmoothScroller(context) {
    protected override fun getVerticalSnapPreference(): Int {
        return scrollType
    }

    protected override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        // Returns milliseconds per pixel; for example, speedTime 25 at 160 dpi gives 0.15625, and
        // a larger speedTime scrolls more slowly.
        return speedTime / displayMetrics.densityDpi
    }

    fun setSpeedTime(speedTime: Float) {
        this.speedTime = speedTime
    }

    @Retention(AnnotationRetention.RUNTIME)
    annotation class ScrollType
}
