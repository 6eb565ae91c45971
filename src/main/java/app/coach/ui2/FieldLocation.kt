/*
 * Pairs a SeriesEditStep with a field name, and as a data class it compares by both values.
 */
package app.coach.ui2

data class FieldLocation(val step: SeriesEditStep, val field: String)
