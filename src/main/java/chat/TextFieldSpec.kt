package chat

/** The settings of one text field; a null maxLength leaves the length open. */
data class TextFieldSpec(val maxLength: Int? = null)
