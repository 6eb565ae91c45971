package com.cyrovia.app.match.ui

import app.match.ui.ConfirmRequest

object JoinConfirmDialog : ConfirmRequest
