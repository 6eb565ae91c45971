package app.navigation3;

/**
 * 应用级共享事件流（SharedFlow）。
 */
public abstract class SharedEventFlows {
    /**
     * Writers emit through SHARED_BUFFER_CONFIG, and collectors subscribe to the read-only
     * events view.
     */
    public static final kotlinx.coroutines.flow.MutableSharedFlow<Object> SHARED_BUFFER_CONFIG = kotlinx.coroutines.flow.SharedFlowKt.MutableSharedFlow(1, 5, kotlinx.coroutines.channels.BufferOverflow.SUSPEND);
    public static final kotlinx.coroutines.flow.SharedFlow<Object> events = kotlinx.coroutines.flow.FlowKt.asSharedFlow(SharedEventFlows.SHARED_BUFFER_CONFIG);
}
