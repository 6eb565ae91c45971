package app.cyrovia.ui

/** Where a plan stands: no day done, some done, or every day done. */
enum class TrainingPlanStatus { NotStarted, Active, Completed }
