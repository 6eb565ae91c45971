package app.match.ui

/** A dialog that asks to confirm an action. */
interface ConfirmRequest : MatchDialog
