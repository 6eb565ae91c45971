package trainingplan

import app.cyrovia.ui.TrainingMilestone

/** Reached [days] checked-in training days (7, 14, 30). */
data class DaysMilestone(val days: Int) : TrainingMilestone

/** Every day of a plan of [totalDays] days is done. */
data class PlanCompletedMilestone(val totalDays: Int) : TrainingMilestone
