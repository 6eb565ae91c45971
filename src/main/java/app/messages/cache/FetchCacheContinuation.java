/*
 * Suspension frame for ChatListCache.loadChatItems that keeps the repository, user id, last
 * resumed result and state label across suspensions. On resume it sets the sign bit of label and
 * re-enters loadChatItems with itself as the continuation.
 */
package app.messages.cache;

public final class FetchCacheContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public ChatListCache cachedRepository;
    public String userId;
    public Object result;
    public int label;
    public final ChatListCache repository;

    public FetchCacheContinuation(ChatListCache repository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.repository.loadChatItems(null, this);
    }
}
