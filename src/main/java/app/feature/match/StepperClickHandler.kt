package app.feature.match

class StepperClickHandler(private val stepDirection: Int, private val owner: CreateMatchActions) : () -> Unit {
    override fun invoke() {
        // Direction 0 lowers capacity by one. Any other value raises it by one.
        if (stepDirection == 0) {
            owner.onCapacity(-1)
        } else {
            owner.onCapacity(1)
        }
    }
}
