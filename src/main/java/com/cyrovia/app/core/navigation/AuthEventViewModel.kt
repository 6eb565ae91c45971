package com.cyrovia.app.core.navigation

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import app.auth.SessionManager

/** Exposes the session manager's auth events for global navigation. */
@HiltViewModel
class AuthEventViewModel @Inject constructor(sessionManager: SessionManager) : ViewModel() {
    /**
     * Read once at construction; collectors get the manager's logoutFlow object itself, with no
     * mapping.
     */
    val authEvents = sessionManager.logoutFlow
}
