package gauge

/** The settings of one gauge, handed to the court background that it is drawn over. */
class GaugeSpec
