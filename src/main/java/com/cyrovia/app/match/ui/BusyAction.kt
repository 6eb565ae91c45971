package com.cyrovia.app.match.ui

/** The match detail action in flight; while one runs, no other starts. */
enum class BusyAction {
    Join,
    Leave,
    Kick,
    Cancel,
    ConfirmVenue,
    Invite,
    ReconfirmYes,
    ReconfirmNo,
}
