/*
 * Holds one app-wide state flow that starts at null: writers set MUTABLE_EVENTS, readers observe
 * EVENTS.
 */
package app.navigation3;

public abstract class EventFlows {
    public static final kotlinx.coroutines.flow.MutableStateFlow<Object> MUTABLE_EVENTS = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(null);
    public static final kotlinx.coroutines.flow.StateFlow<Object> EVENTS = kotlinx.coroutines.flow.FlowKt.asStateFlow(EventFlows.MUTABLE_EVENTS);
}
