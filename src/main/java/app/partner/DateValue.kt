/*
 * Wraps a single date string as a DayFilter, printed as Date(date=...).
 */
package app.partner

data class DateValue(val date: String) : DayFilter {
    override fun toString(): String = "Date(date=$date)"
}
