package app.navigation3;

public abstract class EventFlows {
    /**
     * Starts at null. Writers use MUTABLE_EVENTS, and collectors read the read-only EVENTS view.
     */
    public static final flow.MutableStateFlow MUTABLE_EVENTS = flow.FlowFactory.mutableStateFlow(null);
    public static final flow.ReadOnlyStateFlow EVENTS = flow.FlowFactory.asStateFlow(EventFlows.MUTABLE_EVENTS);
}
