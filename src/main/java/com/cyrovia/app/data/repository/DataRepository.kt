package com.cyrovia.app.data.repository

/** The user-data calls (tags, actions on a target) that AppwriteDataRepository makes. */
interface DataRepository
