package com.cyrovia.app.data.repository

/** Whether a match's feedback window is open, as the player-feedback form reports it. */
enum class WindowStatus {
    Open,
    Closed,
    NotOpen,
    Unknown,
}
