package app.coach.ui

import app.coach.ClassSessionBrief

/** What the coach home hands back: a tapped session of the week. */
class CoachHomeActions(val onOpenSession: (ClassSessionBrief) -> Unit)

/** What the coach's session list hands back: the tapped session. */
class CoachSessionsActions(val onOpenSession: (ClassSessionBrief) -> Unit)

/** What a student's session list hands back: the tapped session. */
class StudentSessionsActions(val onOpenSession: (ClassSessionBrief) -> Unit)
