package app.navigation3;

/**
 * 链接状态流（StateFlow），初始值为 null。
 */
public abstract class LinkStateFlows {
    /**
     * Starts at null. Writes go through pendingLink, and collectors read LINKS.
     */
    public static final kotlinx.coroutines.flow.MutableStateFlow<PendingAppLink> pendingLink = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(null);
    public static final kotlinx.coroutines.flow.StateFlow<PendingAppLink> LINKS = kotlinx.coroutines.flow.FlowKt.asStateFlow(LinkStateFlows.pendingLink);
}
