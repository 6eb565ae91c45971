package app.feature.match

/** Whether the court is already booked; value is the wire value. */
enum class BookingMode(val value: String, val label: String) {
    Booked("booked", "已订场"),
    Unbooked("unbooked", "待订场");

    companion object {
        /** Unknown or missing values read as Booked. */
        fun from(value: String?): BookingMode = entries.firstOrNull { it.value == value } ?: Booked
    }
}
