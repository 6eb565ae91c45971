/*
 * Collects DeviceType values and acts only on Discover, using the session list, selection holder
 * and gallery flag fixed at construction. For Discover it picks the session at the selected tab
 * index. With the gallery visible it hands that session to TabSession.onTabSelected; otherwise it
 * asks the session's scroll handler to scroll, using its current TabState. A COROUTINE_SUSPENDED
 * result is returned as is so the caller suspends, and every other outcome yields Unit.
 */
package app.feed2;

import java.util.ArrayList;

import app.media.CompatWrapper;
import app.feed.action.FeedDefaults;
import app.feed.action.ScrollRequest;
import app.navigation3.DeviceType;
import tabs.TabSession;
import tabs.TabState;
import scrolling.ScrollState;
import plans.PlanLabels;
import policy.ScrollPolicy;
import stdlib.Unit;
import flow.FlowCollector;
import coroutines.Continuation;
import intrinsics.CoroutineSingletons;

public final class TabSwitchCollector implements FlowCollector {
    public final boolean $isGalleryVisible;
    public final ArrayList<TabSession> $sessions;
    public final PlanLabels $state;

    public TabSwitchCollector(ArrayList<TabSession> arrayList, PlanLabels planLabels, boolean z) {
        this.$sessions = arrayList;
        this.$state = planLabels;
        this.$isGalleryVisible = z;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        // Bridge for the untyped FlowCollector interface. A value that is not a DeviceType fails
        // the cast with ClassCastException.
        return emit((DeviceType) obj, (Continuation<? super Unit>) continuation);
    }

    public final Object emit(DeviceType deviceType, Continuation<? super Unit> continuation) {
        if (deviceType == DeviceType.Discover) {
            // getSelectedTab must be a valid index into sessions, or get throws
            // IndexOutOfBoundsException.
            TabSession tabSession = (TabSession) this.$sessions.get(this.$state.getSelectedTab());
            if (this.$isGalleryVisible) {
                Object objOnTabSelected = TabSession.onTabSelected(tabSession, 0, continuation);
                return objOnTabSelected == CoroutineSingletons.COROUTINE_SUSPENDED ? objOnTabSelected : Unit.INSTANCE;
            }
            ScrollPolicy scrollPolicy = TabSession.DEFAULT_POLICY;
            TabState value = tabSession.state.getValue();
            // scroll distance grows with the number of laid out items
            int length = ((int[]) value.layout.items).length * 100;
            CompatWrapper compatWrapper = tabSession.scrollHandler;
            ScrollState scroll = value.scroll;
            float defaultScale = FeedDefaults.DEFAULT_SCALE;
            // The session's own scroll state and handler go into the request, with length as its
            // fifth argument.
            Object objRunInScope = compatWrapper.scrollTo(new ScrollRequest(0, scroll, compatWrapper, 0, length, null), continuation);
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            if (objRunInScope != coroutineSingletons) {
                objRunInScope = Unit.INSTANCE;
            }
            if (objRunInScope != coroutineSingletons) {
                objRunInScope = Unit.INSTANCE;
            }
            // Only a suspension marker is passed up; a finished scroll falls through to Unit.
            if (objRunInScope == coroutineSingletons) {
                return objRunInScope;
            }
        }
        return Unit.INSTANCE;
    }
}
