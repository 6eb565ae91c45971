/*
 * Two composable input fields for the identity verification form. Each shows the value held in
 * PersonalVerificationUiState and passes edits to the caller's callback, so neither field keeps
 * text of its own.
 */
package app.profile.ui

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import app.ui.components.NumberTextField

@Composable
fun RealNameField(
    state: PersonalVerificationUiState,
    onRealNameChange: (String) -> Unit,
) {
    // maxLength 20 is passed, and ImeAction.Next shows a next action so the user can move on to
    // the ID field.
    NumberTextField(
        value = state.realName,
        onValueChange = onRealNameChange,
        placeholder = "与身份证上的姓名一致",
        maxLength = 20,
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
    )
}

@Composable
fun IdCardField(
    state: PersonalVerificationUiState,
    onIdCardChange: (String) -> Unit,
) {
    // Unlike the name field, no maxLength is passed; the keyboard is ASCII and the IME action is
    // Done.
    NumberTextField(
        value = state.idCard,
        onValueChange = { onIdCardChange(it) },
        placeholder = "18 位身份证号",
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Ascii, imeAction = ImeAction.Done),
    )
}
