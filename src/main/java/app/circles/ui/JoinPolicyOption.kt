package app.circles.ui

/** The ways a new member joins a circle; [value] is the circle's join_policy. */
enum class JoinPolicyOption(val value: String, val title: String, val description: String) {
    Open("open", "直接加入", "任何人都可以直接加入球圈"),
    Approval("approval", "需要审核", "申请加入后，由圈主或管理员审核通过"),
    InviteOnly("invite_only", "仅限邀请", "不接受申请，只能通过邀请加入"),
}
