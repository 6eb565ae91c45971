package app.feature.match

/** One-off events the create-match screen acts on. */
interface CreateMatchEvent

/** Opens identity verification. */
object OpenVerification : CreateMatchEvent

/** Opens coach certification. */
object OpenCoachCertification : CreateMatchEvent

/** Leaves the create-match screen. */
object CloseCreateMatch : CreateMatchEvent
