/*
 * Runs one of two short coroutine bodies chosen by classId, over a captured isActive flag and a
 * MutableState. Body 0 starts the player held in the state when active and pauses it otherwise,
 * skipping a null player. Body 1 writes TRUE into the state, but only when inactive. invoke builds
 * a fresh instance through create and runs invokeSuspend with Unit. Neither body suspends, so each
 * returns Unit in a single pass.
 */
package app.feed2;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import stdlib.Unit;
import coroutinecore.CoroutineScope;
import coroutines.Continuation;
import intrinsics.CoroutineSingletons;
import coroutinesjvm.SuspendLambda;
import functions.Function2;
import runtime.MutableState;
import app.partner.ComposeUtils;

public final class VideoPauseResumeSuspend extends SuspendLambda implements Function2 {
    // 0 plays or pauses the player; any other value marks the state when inactive
    public final int classId;
    public final boolean $isActive;
    public final MutableState $playerInstance;

    /**
     * The arity 2 passed to super matches invoke taking a scope and a continuation.
     */
    public VideoPauseResumeSuspend(boolean z, MutableState mutableState, Continuation continuation, int i) {
        super(2, continuation);
        this.classId = i;
        this.$isActive = z;
        this.$playerInstance = mutableState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Any classId other than 0 is copied as 1. An instance made with 5 therefore yields copies
        // with 1, which still run the default body.
        switch (this.classId) {
            case 0:
                return new VideoPauseResumeSuspend(this.$isActive, this.$playerInstance, continuation, 0);
            default:
                return new VideoPauseResumeSuspend(this.$isActive, this.$playerInstance, continuation, 1);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        switch (this.classId) {
            case 0:
                return ((VideoPauseResumeSuspend) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((VideoPauseResumeSuspend) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int i = this.classId;
        Unit unit = Unit.INSTANCE;
        // What the state holds depends on classId. Body 0 casts its content to
        // StandardGSYVideoPlayer, while body 1 stores Boolean.TRUE, so sharing one state between
        // both bodies would make body 0's cast fail.
        MutableState mutableState = this.$playerInstance;
        boolean z = this.$isActive;
        switch (i) {
            case 0:
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                ComposeUtils.throwIfFailed(obj);
                if (z) {
                    StandardGSYVideoPlayer standardGSYVideoPlayerValue = (StandardGSYVideoPlayer) mutableState.getValue();
                    if (standardGSYVideoPlayerValue != null) {
                        standardGSYVideoPlayerValue.startPlayLogic();
                    }
                } else {
                    GSYVideoView pausedPlayer = (StandardGSYVideoPlayer) mutableState.getValue();
                    if (pausedPlayer != null) {
                        pausedPlayer.onVideoPause();
                    }
                }
                return unit;
            default:
                CoroutineSingletons coroutineSingletons2 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ComposeUtils.throwIfFailed(obj);
                if (!z) {
                    mutableState.setValue(Boolean.TRUE);
                }
                return unit;
        }
    }
}
