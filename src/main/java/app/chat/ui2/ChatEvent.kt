package app.chat.ui2

/** A one-off event that a chat view model hands to its screen. */
interface ChatEvent
