package notifications;

import og.c_2;

public final class NotificationsCacheContinuation extends c_2 {
    public Object result;
    public int state;
    public String cacheKey;
    public NotificationsCacheReader cachedOwner;
    public final NotificationsCacheReader owner;

    public NotificationsCacheContinuation(NotificationsCacheReader reader, c_2 completion) {
        super(completion);
        this.owner = reader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of state but keeps its low bits, then re-enters readCache with this
        // continuation.
        this.state |= Integer.MIN_VALUE;
        return this.owner.readCache(null, this);
    }
}
