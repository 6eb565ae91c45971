/*
 * One coroutine lambda class runs four screen side effects, chosen by kind, each reading
 * sourceState and acting on targetState. Kind 0 sets a Boolean to TRUE when privacy is agreed and
 * login has not succeeded, kind 1 does so once a circle is created, kind 2 seeks a playing video
 * to a pending position, and kind 3 runs a queued hero action. create builds a fresh instance with
 * the same kind and states for each launch, and invoke builds one and runs its body immediately.
 */
package app.ui;

import android.util.Log;

import app.circles.ui.CircleCreateUi;
import app.circles.ui.CircleCreated;
import app.circles.ui.CircleState;
import app.partner.ComposeUtils;
import app.partner.HeroAction;
import app.partner.PartnerPageActions;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import gh.e0_2;

import ig.d0_2;

import x0.u0_2;

public final class PageEffect extends og.i_2 implements vg.e_2 {

    public final int kind;
    public final u0_2 sourceState;
    public final u0_2 targetState;

    public PageEffect(u0_2 sourceState, u0_2 targetState, mg.d_2 continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.sourceState = sourceState;
        this.targetState = targetState;
    }

    @Override
    public final mg.d_2 create(Object obj, mg.d_2 continuation) {
        switch (this.kind) {
            case 0:
                return new PageEffect(this.sourceState, this.targetState, continuation, 0);
            case 1:
                return new PageEffect(this.sourceState, this.targetState, continuation, 1);
            case 2:
                return new PageEffect(this.sourceState, this.targetState, continuation, 2);
            default:
                return new PageEffect(this.sourceState, this.targetState, continuation, 3);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                // invoke ignores the receiver, runs the new instance's body with unit as its
                // resume value and returns unit; none of the bodies contains a suspension point,
                // so each finishes before invoke returns.
                PageEffect pageEffect = (PageEffect) create((e0_2) obj, (mg.d_2) obj2);
                d0_2 unit = d0_2.a;
                pageEffect.invokeSuspend(unit);
                return unit;
            case 1:
                PageEffect pageEffect2 = (PageEffect) create((e0_2) obj, (mg.d_2) obj2);
                d0_2 unit2 = d0_2.a;
                pageEffect2.invokeSuspend(unit2);
                return unit2;
            case 2:
                PageEffect pageEffect3 = (PageEffect) create((e0_2) obj, (mg.d_2) obj2);
                d0_2 unit3 = d0_2.a;
                pageEffect3.invokeSuspend(unit3);
                return unit3;
            default:
                PageEffect pageEffect4 = (PageEffect) create((e0_2) obj, (mg.d_2) obj2);
                d0_2 unit4 = d0_2.a;
                pageEffect4.invokeSuspend(unit4);
                return unit4;
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.kind) {
            case 0:
                ng.a_2 suspended = ng.a_2.COROUTINE_SUSPENDED;
                ComposeUtils.throwIfFailed(obj);
                // Both conditions must hold: with agreed true and loginSuccess false the target
                // becomes TRUE, and once loginSuccess is true nothing changes. This branch never
                // sets the target back to false.
                if (((LoginUiState) this.sourceState.getValue()).hasAgreedToPrivacy && !((LoginUiState) this.sourceState.getValue()).loginSuccess) {
                    this.targetState.setValue(Boolean.TRUE);
                }
                return d0_2.a;
            case 1:
                ng.a_2 suspended2 = ng.a_2.COROUTINE_SUSPENDED;
                ComposeUtils.throwIfFailed(obj);
                lh.d_2 scope = CircleCreateUi.theme;
                // Only a CircleCreated state sets the target; any other CircleState leaves it
                // unchanged.
                if ((CircleState) this.sourceState.getValue() instanceof CircleCreated) {
                    this.targetState.setValue(Boolean.TRUE);
                }
                return d0_2.a;
            case 2:
                ng.a_2 suspended3 = ng.a_2.COROUTINE_SUSPENDED;
                ComposeUtils.throwIfFailed(obj);
                Long l = (Long) this.sourceState.getValue();
                StandardGSYVideoPlayer standardGSYVideoPlayer = (StandardGSYVideoPlayer) this.targetState.getValue();
                // All three must hold: a non-null position, a non-null player, and a player in its
                // playing state. Otherwise the position stays pending for a later run.
                if (l != null && standardGSYVideoPlayer != null && standardGSYVideoPlayer.isInPlayingState()) {
                    Log.d("GalleryVideoPage", "LaunchedEffect: Seeking to " + l + " ms");
                    standardGSYVideoPlayer.seekTo(l.longValue());
                    // Clearing the pending position makes each value seek once; for example 5000
                    // seeks to 5000 ms and is then reset to null.
                    this.sourceState.setValue(null);
                }
                return d0_2.a;
            default:
                ng.a_2 suspended4 = ng.a_2.COROUTINE_SUSPENDED;
                ComposeUtils.throwIfFailed(obj);
                HeroAction heroAction = (HeroAction) this.sourceState.getValue();
                if (heroAction != null) {
                    // The action is cleared before it runs, so running the effect again will not
                    // fire it twice; ordinals above 2 are cleared without calling anything.
                    this.sourceState.setValue(null);
                    int iOrdinal = heroAction.ordinal();
                    if (iOrdinal == 0) {
                        ((PartnerPageActions) this.targetState.getValue()).hero.primaryAction.invoke();
                    } else if (iOrdinal == 1) {
                        ((PartnerPageActions) this.targetState.getValue()).hero.secondaryAction.invoke();
                    } else if (iOrdinal == 2) {
                        ((PartnerPageActions) this.targetState.getValue()).hero.tertiaryAction.invoke();
                    }
                }
                return d0_2.a;
        }
    }
}
