package choice

/** One of three picks, each carrying its value; AppHelpers.toChoiceResult turns each into its result. */
sealed interface Choice

data class PrimaryChoice(val value: Any?) : Choice

data class SecondaryChoice(val value: Any?) : Choice

data class TertiaryChoice(val value: Any?) : Choice

/** The result of a [Choice], holding the same value. */
sealed interface ChoiceResult

data class PrimaryResult(val value: Any?) : ChoiceResult

data class SecondaryResult(val value: Any?) : ChoiceResult

data class TertiaryResult(val value: Any?) : ChoiceResult
