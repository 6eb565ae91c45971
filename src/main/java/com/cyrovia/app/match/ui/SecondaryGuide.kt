package com.cyrovia.app.match.ui

import app.match.ui.GuideAction

data class SecondaryGuide(override val message: String) : GuideAction
