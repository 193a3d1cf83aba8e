/*
 * One-time effects of the edit-profile screen: open the birth date picker at a date, leave, or
 * show an error.
 */
package ru.rallerel.gelios.ui.newscreens.editprofile.model

sealed class EditProfileSideEffect {
    data class ShowBirthDatePicker(val birthDateMillis: Long) : EditProfileSideEffect()

    data object NavigateBack : EditProfileSideEffect()

    data class ShowUnknownError(val error: Throwable) : EditProfileSideEffect()
}
