package app.ui.form

/** Callbacks of a number field: [onValueChanged] runs after each filtered edit. */
class NumberFieldActions(val onValueChanged: () -> Unit)
