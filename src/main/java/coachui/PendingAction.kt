package coachui

/** The write a coach screen is waiting on, so its button shows progress and others stay off. */
enum class PendingAction { Status, RosterAdd, RosterRemove, Cancel, Update, Remove, Share }
