package users

import com.cyrovia.app.data.appwrite.UserDocument

/** The user document, with [phone] in place of a missing phone number. */
fun UserDocument.withFallbackPhone(phone: String?): UserDocument =
    if (this.phone.isNullOrBlank() && !phone.isNullOrBlank()) copy(phone = phone) else this
