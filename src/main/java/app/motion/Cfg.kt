package app.motion

/** A press-highlight option that scales its target: [scale] is the size at full highlight. */
interface Cfg {
    val scale: Float
}
