package app.court

import com.cyrovia.app.feature.match.CreateMatchViewModel

/** The edit of one court-number field of the create-match form: sets entry [index] to the typed text. */
class CourtNumberAction(private val viewModel: CreateMatchViewModel) : (Int, String) -> Unit {
    override fun invoke(index: Int, value: String) {
        viewModel.setCourtNumber(index, value)
    }
}
