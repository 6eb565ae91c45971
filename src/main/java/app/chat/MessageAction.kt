package app.chat

/**
 * An entry of a chat message's action menu, in the order the long-press sheet lists them (its icons
 * follow this order); [label] is the row's title. REPLY is not offered by the sheet.
 */
enum class MessageAction(val label: String) {
    COPY("复制"),
    SHARE("转发"),
    DELETE_FOR_ALL("撤回"),
    DELETE_FOR_ME("删除"),
    REPORT("举报"),
    REPLY("回复"),
}
