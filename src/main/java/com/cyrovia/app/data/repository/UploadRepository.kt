package com.cyrovia.app.data.repository

/** Uploads of chat and profile media. */
interface UploadRepository
