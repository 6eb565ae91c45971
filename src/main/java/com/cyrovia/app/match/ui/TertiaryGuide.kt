package com.cyrovia.app.match.ui

import app.match.ui.GuideAction

data class TertiaryGuide(override val message: String) : GuideAction
