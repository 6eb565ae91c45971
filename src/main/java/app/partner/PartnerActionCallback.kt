/*
 * Implements () -> Unit so an instance can be passed where a plain click lambda is expected,
 * forwarding the card's userId to the action that kind selects.
 */
package app.partner

/**
 * 搭子卡片的点击回调，把卡片的 userId 交给对应的回调。
 * kind：0=查看资料, 1=主按钮, 其他=更多。
 */
internal class PartnerActionCallback(
    private val callbacks: PartnerPageActions,
    private val item: PartnerCardItem,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> callbacks.onViewProfile(item.model.userId)
            1 -> callbacks.onPrimary(item.model.userId)
            else -> callbacks.onMore(item.model.userId)
        }
    }
}
