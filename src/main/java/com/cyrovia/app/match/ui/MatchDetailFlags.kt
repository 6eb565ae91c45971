package com.cyrovia.app.match.ui

/** Display flags of the match detail screen. */
class MatchDetailFlags
