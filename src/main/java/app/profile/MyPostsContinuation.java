/*
 * Suspension frame for MyPostsCacheStore.loadCache: it holds the resumed result and saved fields,
 * and resuming it calls loadCache again with this frame.
 */
package app.profile;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MyPostsContinuation extends ContinuationImpl {
    public Object result;
    public MyPostsCacheStore stateMachine;
    public String cacheKey;
    public int labelBits;
    /**
     * The store whose loadCache is re-entered on resume; fixed at construction.
     */
    public final MyPostsCacheStore owner;

    public MyPostsContinuation(MyPostsCacheStore owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Marks the call as a resumption of this frame.
        this.labelBits |= Integer.MIN_VALUE;
        return owner.loadCache(null, this);
    }
}
