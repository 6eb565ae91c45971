package app.filters

/** One value of a filter row and whether it is on. */
data class FilterOption(val value: Enum<*>, val selected: Boolean)
