package com.cyrovia.app.data.repository
