package state

/** A mutable int box; ConstantSupplier hands out a fresh one, starting at the given value. */
class IntHolder(@JvmField var value: Int)
