package com.cyrovia.app.data.repository

/** A phone contact handed to AppwriteMatchRepository.saveAll (which stores none). */
class Contact

/** A player that AppwriteMatchRepository.findPartners would return (it returns none). */
class PartnerProfile
