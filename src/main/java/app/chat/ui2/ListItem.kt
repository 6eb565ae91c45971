package app.chat.ui2

/** One row of a chat thread's list (a message or a time divider); [key] keeps it apart in the lazy list. */
interface ListItem {
    val key: String
}
