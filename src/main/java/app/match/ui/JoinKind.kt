package app.match.ui

/** How a join request ended: a fresh join, the viewer already in the match, or waiting for the host's approval. */
enum class JoinKind { Joined, AlreadyJoined, PendingApproval }
