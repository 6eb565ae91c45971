package chain

/** Collects the links of a chain in the order they are appended. */
class ChainBuilder {
    val links: MutableList<Any> = mutableListOf()

    fun append(link: Any): ChainBuilder {
        links.add(link)
        return this
    }
}
