package ru.rallerel.gelios.ui.newscreens.editprofile.model

/**
 * The profile being edited. The birth date is kept on the device only, 0 when not set.
 */
data class EditProfileState(
    val userId: Long = 0,
    val name: String = "",
    val phone: String = "",
    val email: String = "",
    val isEmailValid: Boolean = true,
    val birthDateMillis: Long = 0,
    val isProgress: Boolean = false,
)
