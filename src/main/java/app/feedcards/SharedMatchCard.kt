package app.feedcards

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.transitions.SharedScope
import app.transitions.sharedElementOf

/** A match card that moves into the match's detail screen, keyed "match_card_<id>". */
@Composable
fun Modifier.sharedMatchCard(matchId: String, scope: SharedScope?): Modifier = sharedElementOf("match_card_$matchId", scope)
