package checkin

/**
 * What the check-in screen's primary button does, in this order: check in, ask for the location
 * permission, locate again.
 */
enum class CheckinAction { CheckIn, RequestPermission, Relocate }
