package ru.rallerel.gelios.ui.newscreens.account.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.DialogChangePasswordBinding

/**
 * Asks for the current password and a new one. The current password must match the stored one,
 * otherwise the dialog stays open with its error; a non-empty new password goes to onInputResult.
 */
class ChangePasswordDialog : DialogFragment() {

    private var oldPassword = ""
    private var onInputResult: (String) -> Unit = {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogChangePasswordBinding.inflate(inflater, container, false)
        binding.btnCancel.setOnClickListener { dismiss() }
        binding.btnConfirm.setOnClickListener {
            val newPassword = binding.etNewPassword.text.toString()
            binding.tvErrorOldPassword.isVisible = binding.etOldPassword.text.toString() != oldPassword
            binding.tilNewPassword.error = if (newPassword.isEmpty()) getString(R.string.field_empty_error) else null
            if (!binding.tvErrorOldPassword.isVisible && newPassword.isNotEmpty()) {
                onInputResult(newPassword)
                dismiss()
            }
        }
        return binding.root
    }

    companion object {
        fun newInstance(oldPassword: String, onInputResult: (String) -> Unit) =
            ChangePasswordDialog().apply {
                this.oldPassword = oldPassword
                this.onInputResult = onInputResult
            }
    }
}
