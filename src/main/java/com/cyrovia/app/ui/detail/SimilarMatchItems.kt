package com.cyrovia.app.ui.detail

import app.home.ui.MatchCardMapper
import app.ui.components.MatchCardModel
import com.cyrovia.app.data.remote.tcb.model.MatchItem

/** A match with a known capacity that every place is taken in. */
val MatchItem.isFull: Boolean
    get() = participantCapacity > 0 && participantCount >= participantCapacity

/** The card a similar match shows as in the similar-matches sheet. */
fun MatchItem.toListItem(): MatchCardModel = MatchCardMapper.toMatchCard(this, null)
