package app.circles.ui

/** The circle detail screen: loading, the loaded circle (CircleSuccessState) or an error (CircleError). */
sealed class CircleUiResult

data object CircleUiLoading : CircleUiResult()
