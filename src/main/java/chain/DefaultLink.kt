package chain

/** The link a chain gets when nothing else is attached. */
class DefaultLink
