package com.cyrovia.app.data.repository

/** What an invite points at; the server receives the lowercase name (see inviteForTarget). */
enum class InviteTarget(private val value: String) {
    MATCH("match");

    override fun toString(): String = value
}
