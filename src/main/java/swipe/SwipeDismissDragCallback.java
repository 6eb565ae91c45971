/*
 * Drives a SwipeDismissBehavior drag. It records where the view sat when grabbed, limits sideways
 * movement to one view width on the side or sides picked by behavior.d, keeps the top fixed, fades
 * the view with distance, and on release picks a dismiss or return target. onViewCaptured has to
 * run first, because the activePointerId and startLeft it sets feed capturing, clamping, fading
 * and the release decision. onViewReleased resets the pointer to -1, so tryCaptureView accepts any
 * pointer again.
 */
package swipe;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.behavior.SwipeDismissBehavior;

import views.ChipOptions;

import java.util.WeakHashMap;

import anim.SettleViewRunnable;
import drag.FeedUiHelpers;

public final class SwipeDismissDragCallback extends FeedUiHelpers {

    public final SwipeDismissBehavior behavior;
    public int activePointerId = -1;
    public int startLeft;

    public SwipeDismissDragCallback(SwipeDismissBehavior swipeDismissBehavior) {
        this.behavior = swipeDismissBehavior;
    }

    @Override
    public final int clampHorizontal(int i, View view) {
        int max;
        int i2;
        WeakHashMap weakHashMap = ChipOptions.tagMap;
        // A layout direction of 1 is right-to-left and mirrors the allowed side.
        boolean z2 = view.getLayoutDirection() == 1;
        int i3 = this.behavior.d;
        // With d 0 in left-to-right layout, only [startLeft, startLeft + width] is allowed, so the
        // view can only move right. Right-to-left flips this, d 1 mirrors d 0, and any other value
        // allows both sides. Example: with startLeft 0, width 100, d 0, LTR, a request of -30
        // becomes 0.
        if (i3 == 0) {
            if (z2) {
                i = Math.max(this.startLeft - view.getWidth(), i);
                i2 = this.startLeft;
                max = Math.min(i2, i);
            } else {
                i = Math.max(this.startLeft, i);
                max = Math.min(view.getWidth() + this.startLeft, i);
            }
        } else if (i3 != 1) {
            i = Math.max(this.startLeft - view.getWidth(), i);
            max = Math.min(view.getWidth() + this.startLeft, i);
        } else if (z2) {
            i = Math.max(this.startLeft, i);
            max = Math.min(view.getWidth() + this.startLeft, i);
        } else {
            i = Math.max(this.startLeft - view.getWidth(), i);
            i2 = this.startLeft;
            max = Math.min(i2, i);
        }
        return max;
    }

    @Override
    public final int clampVertical(int i, View view) {
        // Returning the current top means vertical drags never move the view.
        return view.getTop();
    }

    @Override
    public final int getViewHorizontalDragRange(View view) {
        return view.getWidth();
    }

    @Override
    public final void onViewCaptured(int i, View view) {
        this.activePointerId = i;
        this.startLeft = view.getLeft();
        ViewParent parent = view.getParent();
        if (parent == null) {
            return;
        }
        SwipeDismissBehavior swipeDismissBehavior = this.behavior;
        // behavior.c is true only while the parent is told not to intercept. With no parent, the
        // pointer and start position are still recorded.
        swipeDismissBehavior.c = true;
        parent.requestDisallowInterceptTouchEvent(true);
        swipeDismissBehavior.c = false;
    }

    @Override
    public final void onStateChanged(int i) {
    }

    @Override
    public final void onViewPositionChanged(View view, int i, int i2) {
        // Alpha stays 1 up to width*e, drops to 0 beyond width*f, and falls linearly in between.
        // For width 200, e 0.1 and f 0.6 the limits are 20 and 120, so a drag of 70 gives 1 -
        // 50/100 = 0.5.
        float width = view.getWidth() * this.behavior.e;
        float width2 = view.getWidth() * this.behavior.f;
        float abs = Math.abs(i - this.startLeft);
        if (abs <= width) {
            view.setAlpha(1.0f);
        } else if (abs >= width2) {
            view.setAlpha(0.0f);
        } else {
            float alpha = 1.0f - ((abs - width) / (width2 - width));
            view.setAlpha(Math.min(Math.max(0.0f, alpha), 1.0f));
        }
    }

    @Override
    public final void onViewReleased(View view, float f, float f2) {
        boolean dismiss;
        int i;
        this.activePointerId = -1;
        int width = view.getWidth();
        // A fling dismisses when it points in an allowed direction; otherwise the drag distance decides.
        if (f != 0.0f) {
            WeakHashMap weakHashMap = ChipOptions.tagMap;
            boolean z2 = view.getLayoutDirection() == 1;
            int i2 = this.behavior.d;
            // With d 2, any nonzero fling dismisses. d 0 in LTR needs a rightward fling and d 1 a
            // leftward one, both flipped in RTL, and other values never dismiss on a fling.
            if (i2 == 2) {
                dismiss = true;
            } else if (i2 == 0) {
                dismiss = z2 ? f < 0.0f : f > 0.0f;
            } else if (i2 == 1) {
                dismiss = z2 ? f > 0.0f : f < 0.0f;
            } else {
                dismiss = false;
            }
        } else {
            // Without a fling, the view dismisses once it has moved at least half its width, e.g.
            // 50 px for a width of 100.
            dismiss = Math.abs(view.getLeft() - this.startLeft) >= Math.round(((float) view.getWidth()) * 0.5f);
        }
        if (dismiss) {
            // A leftward fling targets one width to the left. Otherwise the view goes off on the
            // side it already sits on, and a view that is not dismissed returns to startLeft.
            if (f < 0.0f) {
                i = this.startLeft - width;
            } else if (view.getLeft() >= this.startLeft) {
                i = this.startLeft + width;
            } else {
                i = this.startLeft - width;
            }
        } else {
            i = this.startLeft;
        }
        // The settle runnable is posted when o returns true or the view is being dismissed. It
        // carries whether the view is being dismissed.
        if (this.behavior.a.o(i, view.getTop()) || dismiss) {
            SettleViewRunnable settleViewRunnable = new SettleViewRunnable(this.behavior, view, dismiss);
            WeakHashMap weakHashMap2 = ChipOptions.tagMap;
            view.postOnAnimation(settleViewRunnable);
        }
    }

    @Override
    public final boolean tryCaptureView(int i, View view) {
        int i2 = this.activePointerId;
        // A view is captured only when no pointer is active or the same pointer returns, and
        // behavior.r accepts the view.
        return (i2 == -1 || i2 == i) && this.behavior.r(view);
    }
}
