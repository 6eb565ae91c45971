package com.cyrovia.app.data.repository

/** Feedback on co-players after a match; MatchDataLoader answers it. */
interface PlayerFeedbackRepository
