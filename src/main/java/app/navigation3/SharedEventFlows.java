package app.navigation3;

/**
 * 应用级共享事件流（SharedFlow）。
 */
public abstract class SharedEventFlows {
    /**
     * Writers emit through SHARED_BUFFER_CONFIG, and collectors subscribe to the read-only
     * SHARED_EVENTS view.
     */
    public static final flow.NavigationCallback SHARED_BUFFER_CONFIG = flow.FlowFactory.mutableSharedFlow(1, 5, null);
    public static final flow.EventFlow SHARED_EVENTS = flow.FlowFactory.asSharedFlow(SharedEventFlows.SHARED_BUFFER_CONFIG);
}
