package app.match.ui

/** What the match detail screen shows as its open dialog. */
interface MatchDialog
