package app.cyrovia.coroutines

import app.coach.ClassSessionDetail

object ClassSessionMapper {
    /**
     * A student already in the session may leave it while the server allows; otherwise one may
     * join while it has room. Any other case shows a disabled button.
     */
    fun buildAction(detail: ClassSessionDetail): ClassSessionAction {
        val me = detail.me
        return when {
            me == null -> ClassSessionAction("报名", enabled = false, mineInGroup = false)
            me.canLeave -> ClassSessionAction("请假", enabled = true, mineInGroup = true)
            me.canJoin -> ClassSessionAction("报名", enabled = true, mineInGroup = false)
            me.myStatus != null -> ClassSessionAction("已报名", enabled = false, mineInGroup = true)
            else -> ClassSessionAction("报名", enabled = false, mineInGroup = false)
        }
    }
}
