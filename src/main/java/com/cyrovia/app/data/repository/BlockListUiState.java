/*
 * Resumes a suspended CyroViaRemoteRepository.updateSession call. On resume it calls updateSession
 * again with itself. If that call suspends once more, the marker is returned; otherwise the
 * outcome is boxed into kotlin.Result by reflection.
 */
package com.cyrovia.app.data.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class BlockListUiState extends ContinuationImpl {
    public Object result;
    public int label;
    public final CyroViaRemoteRepository this_;

    public BlockListUiState(CyroViaRemoteRepository owner, ContinuationImpl completion) {
        super(completion);
        this.this_ = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object value = this.this_.updateSession(null, null, this);
        // The suspension marker has to go back unboxed so that callers suspend too.
        if (value == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return value;
        }
        try {
            // Looks up Result's box-impl method at run time; any reflective failure is rethrown as
            // an IllegalStateException.
            return Result.class.getMethod("box-impl", Object.class).invoke(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
