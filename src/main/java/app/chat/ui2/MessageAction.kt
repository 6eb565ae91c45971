package app.chat.ui2

/** The actions of a message's long-press sheet, in the order the sheet lists them; [label] is the row's title. */
enum class MessageAction(val label: String) {
    CopyText("复制"),
    Forward("转发"),
    RecallForAll("撤回"),
    DeleteForMe("删除"),
    Report("举报"),
}
