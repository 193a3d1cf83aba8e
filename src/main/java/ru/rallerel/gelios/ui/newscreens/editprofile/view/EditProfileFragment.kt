/*
 * Clicks and text edits are forwarded to EditProfileViewModel. The fragment collects the view
 * model's state flow to redraw the form, and its side-effect flow for the date picker, back
 * navigation and error toasts. Both flows are collected only while the view lifecycle is at least
 * started.
 */
package ru.rallerel.gelios.ui.newscreens.editprofile.view

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.FragmentEditProfileBinding
import ru.rallerel.gelios.showErrorToast
import ru.rallerel.gelios.ui.newscreens.editprofile.EditProfileViewModel
import ru.rallerel.gelios.ui.newscreens.editprofile.model.EditProfileSideEffect
import ru.rallerel.gelios.ui.newscreens.editprofile.model.EditProfileState
import ru.rallerel.gelios.viewbinding.viewBinding
import java.text.DateFormat
import java.util.Calendar

/**
 * Personal info: phone and e-mail are saved on the server, the birth date on the device. Opened
 * by AccountFragment in its child container; going back pops it.
 */
class EditProfileFragment : Fragment(R.layout.fragment_edit_profile) {

    private val binding by viewBinding(FragmentEditProfileBinding::bind)
    private val viewModel: EditProfileViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.ivBack.setOnClickListener { viewModel.navigateBack() }
        binding.layoutBirthDate.setOnClickListener { viewModel.showBirthDatePicker() }
        binding.btnSaveChanges.setOnClickListener { viewModel.saveChanges() }
        // Each edit is pushed to the view model, and renderState writes the text back only when it
        // differs, so an edit does not echo back into the field.
        binding.etPhone.doAfterTextChanged { viewModel.setPhone(it.toString()) }
        binding.etEmail.doAfterTextChanged { viewModel.setEmail(it.toString()) }

        // Collection is tied to viewLifecycleOwner, not the fragment, so it stops with the view
        // and a re-created view starts fresh collectors.
        viewModel.stateFlow.flowWithLifecycle(viewLifecycleOwner.lifecycle)
            .onEach { it.renderState() }
            .launchIn(viewLifecycleOwner.lifecycleScope)
        viewModel.sideEffectFlow.flowWithLifecycle(viewLifecycleOwner.lifecycle)
            .onEach { it.renderSideEffect() }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun EditProfileState.renderState() {
        // While isProgress is true the save button is disabled, so saveChanges cannot be triggered
        // again until a later state clears it.
        binding.progressBar.isVisible = isProgress
        binding.btnSaveChanges.isEnabled = !isProgress
        binding.tvUserName.text = name
        binding.etPhone.setTextIfChanged(phone)
        binding.etEmail.setTextIfChanged(email)
        binding.etEmail.error = if (isEmailValid) null else getString(R.string.feature_edit_profile_invalid_email)
        // A value of 0 means no date, so the label is cleared; otherwise the date is formatted in
        // the default locale's medium style.
        binding.tvBirthDate.text =
            if (birthDateMillis == 0L) "" else DateFormat.getDateInstance().format(birthDateMillis)
    }

    /** Leaves the field alone when it already holds the text, so typing keeps its cursor. */
    private fun EditText.setTextIfChanged(text: String) {
        if (this.text.toString() != text) setText(text)
    }

    private fun EditProfileSideEffect.renderSideEffect() {
        when (this) {
            is EditProfileSideEffect.ShowBirthDatePicker -> showBirthDatePicker(birthDateMillis)
            is EditProfileSideEffect.NavigateBack -> parentFragmentManager.popBackStack()
            is EditProfileSideEffect.ShowUnknownError -> showErrorToast(error)
        }
    }

    private fun showBirthDatePicker(birthDateMillis: Long) {
        val date = Calendar.getInstance()
        // With no stored date, the picker opens on today; otherwise it opens on the stored date.
        if (birthDateMillis != 0L) date.timeInMillis = birthDateMillis
        DatePickerDialog(requireContext(), { _, year, month, day ->
            date.set(year, month, day)
            // The picker gives months from 0, as Calendar does, so they pass through unchanged;
            // set(year, month, day) keeps the hour and minute already in date, so the saved millis
            // carry the current time of day, or the stored date's, not midnight.
            viewModel.setBirthDate(date.timeInMillis)
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show()
    }
}
