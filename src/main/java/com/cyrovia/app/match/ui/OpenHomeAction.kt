package com.cyrovia.app.match.ui

import app.match.ui.CircleDefaultActions

object OpenHomeAction : CircleDefaultActions
