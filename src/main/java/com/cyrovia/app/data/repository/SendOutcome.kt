package com.cyrovia.app.data.repository

/** What tm-message-send answered: the message was sent ([SentOutcome]) or needs the user's confirmation ([ConfirmRequired]). */
sealed interface SendOutcome
