package app.mymatches

/** Display flags of the my-matches screen. */
class MyMatchFlags
