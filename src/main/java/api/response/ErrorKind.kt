package api.response

/** What kind of failure an ApiResult reports; ApiResult.errorKind derives it from the codes. */
enum class ErrorKind {
    Unauthorized,
    Sanctioned,
    RateLimited,
    UpdateRequired,
    ServerUnavailable,
    Internal,
    Business,
    ContentViolation,
}
