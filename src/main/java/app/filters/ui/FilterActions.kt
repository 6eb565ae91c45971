package app.filters.ui

import app.filters.FilterOption

/** What a filter row hands back: the tapped option. */
class FilterActions(val onToggle: (FilterOption) -> Unit)
