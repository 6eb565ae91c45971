package com.cyrovia.app.data.repository

import app.coach.ui2.Back
import app.coach.ui2.BackToMe
import app.coach.ui2.BackToMeEvent
import app.coach.ui2.CoachEvent
import app.coach.ui2.ErrorDetail
import app.coach.ui2.Show
import app.coach.ui2.Toast

/** The one-off screen event for a mapped error: a toast, going back, or going back to the Me tab. */
fun errorEvent(error: ErrorDetail): CoachEvent = when (error) {
    is Show -> Toast(error.message)
    is Back -> CoachEvent.NavigateBack(error.message)
    is BackToMeEvent -> BackToMe(error.message)
}
