package diary

/** Asks the screen to close the diary. */
data object CloseDiaryEvent
