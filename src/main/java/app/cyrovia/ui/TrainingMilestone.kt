package app.cyrovia.ui

/** A training progress step the plan screen celebrates once. */
interface TrainingMilestone
