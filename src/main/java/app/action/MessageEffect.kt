/*
 * Picks one fixed message by an integer variant and passes it to the host's load call when
 * invoked; the host is held from construction.
 */
package app.action

import app.ui.components.PageLoader
import app.ui.icons.StatusIcons

/** Shows one of a fixed set of messages on [host], picked by [variant]. */
class MessageEffect(
    private val variant: Int,
    private val host: PageLoader?,
) {
    suspend operator fun invoke() {
        // Variants 2, 5 and 6 use !!, so a null host throws there; other variants skip a null
        // host, and values outside 0–14 take the else branch.
        when (variant) {
            0 -> host?.load("请在系统设置中开启相册权限")
            1 -> host?.load("刷新失败，请稍后再试")
            2 -> host!!.load("内容不存在或已删除")
            3 -> host?.load("需要定位权限才能签到，可以在系统设置里打开")
            4 -> host?.load("最多添加 6 张图片")
            5 -> host!!.load("球圈已创建")
            // Only variant 6 also passes an icon.
            6 -> host!!.load("发布成功", StatusIcons.success())
            7 -> host?.load("已取消收藏")
            8 -> host?.load("无法打开相册，请稍后再试")
            9 -> host?.load("请在系统设置中开启相册权限")
            10 -> host?.load("已复制邮箱")
            11 -> host?.load("宣言没通过审核，换个说法试试，报名已保存")
            12 -> host?.load("需要定位权限才能显示附近球局")
            13 -> host?.load("需要定位权限才能回到当前位置")
            14 -> host?.load("资料已保存")
            else -> host?.load("无法打开相册，请稍后再试")
        }
    }

}
