package app.navigation3;

/**
 * 链接状态流（StateFlow），初始值为 null。
 */
public abstract class LinkStateFlows {
    /**
     * Starts at null. Writes go through MUTABLE_LINKS, and collectors read LINKS.
     */
    public static final flow.MutableStateFlow MUTABLE_LINKS = flow.FlowFactory.mutableStateFlow(null);
    public static final flow.ReadOnlyStateFlow LINKS = flow.FlowFactory.asStateFlow(LinkStateFlows.MUTABLE_LINKS);
}
