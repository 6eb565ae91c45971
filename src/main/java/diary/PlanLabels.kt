package diary

/** The steps of making a diary card, in order: photos, template, title and notes (Info), then sharing. */
enum class PlanLabels {
    Photos,
    Template,
    Info,
    Share,
}
