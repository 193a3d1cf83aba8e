/*
 * Shows the account screen (profile, balance card, map and track settings) and wires it to
 * AccountViewModel in an MVI style. Clicks call view-model methods. The view model answers through
 * stateFlow, which renderState redraws as a whole, and through sideEffectFlow, whose one-off
 * events open dialogs, a browser or email intent, or the edit-profile child fragment. Dialog
 * results go straight back into view-model calls, so setting values come from AccountState rather
 * than from the views. Initial data is reloaded each time the view reaches STARTED and again
 * whenever the child back stack empties.
 */
package ru.rallerel.gelios.ui.newscreens.account.view

import android.app.Dialog
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.FragmentAccountBinding
import ru.rallerel.gelios.mvi.extensions.state
import ru.rallerel.gelios.showErrorToast
import ru.rallerel.gelios.showToast
import ru.rallerel.gelios.ui.fragment.BaseFragment
import ru.rallerel.gelios.ui.newscreens.account.AccountViewModel
import ru.rallerel.gelios.ui.newscreens.account.model.AccountSideEffect
import ru.rallerel.gelios.ui.newscreens.account.model.AccountState
import ru.rallerel.gelios.ui.newscreens.editprofile.view.EditProfileFragment
import ru.rallerel.gelios.viewbinding.FragmentViewBindingDelegate
import ru.rallerel.gelios_core.mvp.presenter.EmptyPresenter

class AccountFragment : BaseFragment<EmptyPresenter>() {
    /**
     * The binding is built by calling the generated static bind(View) through reflection (hence
     * the null receiver) on requireView(). It can therefore only be read once onCreateView has
     * returned the inflated layout.
     */
    private val binding by FragmentViewBindingDelegate<FragmentAccountBinding> {
        FragmentAccountBinding::class.java.getMethod("bind", View::class.java)
            .invoke(null, requireView()) as FragmentAccountBinding
    }
    private val viewModel: AccountViewModel by viewModels()

    override fun onBackPressed(): Boolean {
        // Back is consumed while the child fragment manager holds any fragment, such as the
        // EditProfileFragment added by openEditProfileScreen, and one back stack entry is popped.
        // Returning false leaves the back press to the caller.
        return if (childFragmentManager.fragments.isNotEmpty()){
            childFragmentManager.popBackStack()
            true
        }else {
            false
        }
    }
    /**
     * The layout is inflated without attaching it to the container, and the binding delegate binds
     * to this returned view later.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_account, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are set before the observers start rendering, so the switch guards in
        // initClickers are already in place when renderState first sets isChecked.
        initViews()
        initClickers()
        initObservers()
    }

    private fun initViews() {
        // repeatOnLifecycle restarts the block each time the view lifecycle reaches STARTED, so
        // loadInitialData runs on every return to the foreground, not just once. The application
        // context is passed rather than the fragment's.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.loadInitialData(requireContext().applicationContext)
            }
        }
        // When the last child entry is popped, for example when leaving the edit-profile screen,
        // data is reloaded so that profile changes made there show up on this screen.
        childFragmentManager.addOnBackStackChangedListener {
            if (childFragmentManager.backStackEntryCount == 0) {
                viewModel.loadInitialData(requireContext().applicationContext)
            }
        }
    }

    private fun initClickers() {
        // User profile
        binding.btnOpenPersonalInfo.setOnClickListener {
            viewModel.openPersonalInfoScreen()
        }
        binding.cardAvatar.setOnClickListener {
        }

        // Balance
        binding.btnAddBalance.setOnClickListener {
            viewModel.showAddBalanceDialog()
        }

        // Settings
        binding.switchAutoUpdate.setOnCheckedChangeListener { _, isChecked ->
            if (viewModel.state.isAutoUpdateEnabled != isChecked) {
                // renderState sets isChecked from the state, and that also fires this listener.
                // Comparing with viewModel.state drops those programmatic changes, so only a real
                // user toggle reaches the view model, and a render cannot trigger another update.
                // The push and traffic switches below use the same guard.
                viewModel.changeAutoUpdateState(isChecked)
            }
        }
        binding.switchPushNotifications.setOnCheckedChangeListener { _, isChecked ->
            if (viewModel.state.isPushNotificationsEnabled != isChecked) {
                viewModel.changePushNotificationsState(isChecked)
            }
        }
        binding.btnChangeAutoUpdateInterval.setOnClickListener {
            // Dialog buttons only ask the view model; the dialog itself opens later from
            // renderSideEffect, using the current value carried by the side effect.
            viewModel.showChangeAutoUpdateIntervalDialog()
        }
        binding.btnChangeMapType.setOnClickListener {
            viewModel.showChooseMapTypeDialog()
        }
        binding.switchTrafficJam.setOnCheckedChangeListener { _, isChecked ->
            if (viewModel.state.isTrafficJamEnabled != isChecked) {
                viewModel.changeTrafficJamState(isChecked)
            }
        }
        binding.btnChangeTrackWidth.setOnClickListener {
            viewModel.showChangeTrackWidthDialog()
        }
        binding.btnChangeTrackColor.setOnClickListener {
            viewModel.showChangeTrackColorDialog()
        }

        // Info
        binding.btnFeedback.setOnClickListener {
            viewModel.openSendFeedbackScreen()
        }
        binding.btnLegalInfo.setOnClickListener {
            viewModel.openLegalInfoScreen()
        }
        binding.btnLogout.setOnClickListener {
            viewModel.showLogoutDialog()
        }
        binding.btnChangePassword.setOnClickListener {
            viewModel.showChangePasswordDialog()
        }
        binding.ivPaymentHelp.setOnClickListener {
            viewModel.showPaymentHelpDialog()
        }
    }

    private fun initObservers() {
        // flowWithLifecycle collects only while the view lifecycle is at least STARTED. launchIn
        // on the view's lifecycleScope cancels collection when the view is destroyed, so the
        // binding is never touched after that.
        viewModel.stateFlow.flowWithLifecycle(viewLifecycleOwner.lifecycle)
            .onEach { it.renderState() }
            .launchIn(viewLifecycleOwner.lifecycleScope)
        viewModel.sideEffectFlow.flowWithLifecycle(viewLifecycleOwner.lifecycle)
            .onEach { it.renderSideEffect() }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun AccountState.renderState() {
        // This runs before renderCardBalance, which then sets btnAddBalance.isEnabled again from
        // hasPossibilityOfPayment and the progress.
        changeProgressState(isProgress)

        // The avatar is always reset to the default drawable; nothing in the state selects another
        // image.
        binding.ivProfileAvatar.setImageResource(R.drawable.ic_profile_avatar)
        binding.tvUserName.text = user.name
        binding.tvPhoneNumber.text = user.phone
        // Phone and email are hidden when blank, so both "" and "   " hide the row while still
        // setting the text.
        binding.tvPhoneNumber.isVisible = user.phone.isNotBlank()
        binding.tvEmail.text = user.mail
        binding.tvEmail.isVisible = user.mail.isNotBlank()

        renderCardBalance()

        binding.switchAutoUpdate.isChecked = isAutoUpdateEnabled
        binding.switchPushNotifications.isChecked = isPushNotificationsEnabled
        // The number is joined to a localized unit, e.g. an autoUpdateInterval of 30 gives "30 "
        // followed by the seconds string; track width below works the same way.
        binding.tvAutoUpdateInterval.text = "$autoUpdateInterval ${getString(R.string.seconds)}"
        binding.tvMapType.text = this.mapTypeName
        binding.switchTrafficJam.isChecked = isTrafficJamEnabled
        binding.tvTrackWidth.text = "$trackWidth ${getString(R.string.track_width_unit)}"
        binding.tvTrackColor.text = this.trackColorName
    }

    private fun AccountState.renderCardBalance() {
        // A balance that is not a number above zero ("", "0.00", "-5") is not positive.
        val isBalancePositive = (user.balance.toDoubleOrNull() ?: 0.0) > 0
        // The card background is colorPrimary for a positive balance and colorPalette19 otherwise.
        val backgroundColorId = if (isBalancePositive) {
            R.color.colorPrimary
        } else {
            R.color.colorPalette19
        }
        val backgroundColor = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), backgroundColorId))
        val arePaymentsAvailable = user.hasPossibilityOfPayment()
        // The button text colour depends only on the sign of the balance; payment availability
        // affects only isEnabled. For example, balance "12.50" with payments available and no
        // progress gives colorPrimary text and an enabled button, while "0" gives colorPalette19
        // text.
        val arePaymentsAvailableColorId = if (isBalancePositive.not()) {
            R.color.colorPalette19
        } else {
            R.color.colorPrimary
        }
        val arePaymentsAvailableColor = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), arePaymentsAvailableColorId))
        binding.cvBalance.setCardBackgroundColor(backgroundColor)
        binding.tvBalance.text = "${user.balance} ${user.currency}"
        binding.btnAddBalance.setTextColor(arePaymentsAvailableColor)
        // Both conditions are needed: payments must be available and no progress must be running,
        // so this result replaces the plain !isProgress set earlier by changeProgressState.
        binding.btnAddBalance.isEnabled = arePaymentsAvailable && !isProgress
        // When showBalanceMenu is false the card is hidden, although its text and colours are
        // still filled in.
        binding.cvBalance.isVisible = showBalanceMenu
    }

    private fun AccountSideEffect.renderSideEffect() {
        // Each side effect maps to exactly one UI action. Subtypes not listed here fall into the
        // else branch and are ignored.
        when (this) {
            is AccountSideEffect.ShowUnknownError -> showErrorToast(error = error)
            is AccountSideEffect.NavigateToPersonalInfoScreen -> openEditProfileScreen()
            is AccountSideEffect.OpenBalancePaymentScreen -> openBrowserLink(url = this.url)
            is AccountSideEffect.NavigateToLegalInfoScreen -> openBrowserLink(url = getString(R.string.privacy_policy_link))
            is AccountSideEffect.NavigateToSendFeedbackScreen -> openEmailClientForFeedback()
            is AccountSideEffect.ShowAddBalanceDialog -> showAddBalanceDialog(
                minAmount = this.minAmount,
                currencyCode = this.currencyCode
            )
            is AccountSideEffect.ShowChangeAutoUpdateIntervalDialog -> showChangeAutoUpdateIntervalDialog(
                initialInterval = this.initialInterval
            )
            is AccountSideEffect.ShowChangeTrackColorDialog -> showChangeTrackColorDialog(
                initialTrackColorName = this.initialTrackColor
            )
            is AccountSideEffect.ShowChangeTrackWidthDialog -> showChangeTrackWidthDialog(
                initialTrackWidth = this.initialTrackWidth
            )
            is AccountSideEffect.ShowChooseMapTypeDialog -> showChooseMapTypeDialog(
                initialMapTypeName = this.initialMapType
            )
            is AccountSideEffect.ShowLogoutDialog -> showLogoutDialog()
            is AccountSideEffect.ShowChangePasswordDialog -> showChangePasswordDialog(
                oldPassword = this.oldPassword
            )
            is AccountSideEffect.ShowChangePasswordError -> showToast(R.string.feature_account_change_password_error)
            is AccountSideEffect.ShowPaymentHelpDialog -> showPaymentHelpDialog()
            else -> {}
        }
    }

    /**
     * Every interactive control is disabled while isProgress is true, which blocks new requests
     * until the view model clears it.
     */
    private fun changeProgressState(isProgress: Boolean) {
        binding.pbLoading.isVisible = isProgress
        binding.btnOpenPersonalInfo.isEnabled = !isProgress
        binding.cardAvatar.isEnabled = !isProgress
        binding.btnAddBalance.isEnabled = !isProgress
        binding.switchAutoUpdate.isEnabled = !isProgress
        binding.switchPushNotifications.isEnabled = !isProgress
        binding.btnChangeAutoUpdateInterval.isEnabled = !isProgress
        binding.btnChangeMapType.isEnabled = !isProgress
        binding.switchTrafficJam.isEnabled = !isProgress
        binding.btnChangeTrackWidth.isEnabled = !isProgress
        binding.btnChangeTrackColor.isEnabled = !isProgress
        binding.btnFeedback.isEnabled = !isProgress
        binding.btnLegalInfo.isEnabled = !isProgress
        binding.btnLogout.isEnabled = !isProgress
        binding.btnChangePassword.isEnabled = !isProgress
        binding.ivPaymentHelp.isEnabled = !isProgress
    }

    private fun openBrowserLink(url: String) {
        // Any Throwable from parsing the URI or starting the activity, for instance when no app
        // can handle ACTION_VIEW, is turned into a toast instead of crashing. This path serves
        // both the payment URL and the privacy policy link.
        try {
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(browserIntent)
        } catch (e: Throwable) {
            showToast("You need to install web-browser")
        }
    }

    private fun openEmailClientForFeedback() {
        // The mailto URI carries the feedback address. ACTION_SENDTO with that URI limits the
        // handlers to email apps, and the chooser lets the user pick one under the given title.
        val uri = Uri.fromParts("mailto", getString(R.string.feedback_email_address), null)
        val emailIntent = Intent(Intent.ACTION_SENDTO, uri)
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_email_subject))
        emailIntent.putExtra(Intent.EXTRA_TEXT, "")
        startActivity(Intent.createChooser(emailIntent, getString(R.string.feedback_send_email)))
    }

    private fun showAddBalanceDialog(
        minAmount: Double,
        currencyCode: String
    ) {
        // minAmount and currencyCode are passed into the dialog, and the amount it returns is
        // forwarded to openBalancePaymentScreen. The dialog is shown on childFragmentManager.
        AddBalanceDialog.newInstance(
            minAmount = minAmount,
            currencyCode = currencyCode,
            onInputResult = { amount ->
                viewModel.openBalancePaymentScreen(amount = amount)
            }
        ).show(childFragmentManager, null)
    }

    private fun showChangeAutoUpdateIntervalDialog(initialInterval: Int) {
        // The picker allows 3 to 500 seconds. Only button1 commits: if the initial value is 30 and
        // the user scrolls to 60, OK calls changeAutoUpdateInterval(60), while button2 just
        // dismisses.
        val dialog = Dialog(requireContext(), R.style.alertDialogCustom)
        dialog.setTitle("${getString(R.string.pref_item_interval)}, ${getString(R.string.seconds)}")
        dialog.setContentView(R.layout.content_number_picker_dialog)
        val b1: View = dialog.findViewById(R.id.button1)
        val b2: View = dialog.findViewById(R.id.button2)
        val np = dialog.findViewById<NumberPicker>(R.id.numberPicker1)
        np.maxValue = 500
        np.minValue = 3
        np.value = initialInterval
        np.wrapSelectorWheel = false
        b1.setOnClickListener {
            viewModel.changeAutoUpdateInterval(newInterval = np.value)
            dialog.dismiss()
        }

        b2.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun showChangeTrackColorDialog(initialTrackColorName: String) {
        // The tapped index picks entries from two parallel resource arrays, so track_color_names
        // and track_color_values must keep the same length and order. For example, which = 2 sends
        // the third name together with the third int colour.
        AlertDialog.Builder(requireContext())
            .setItems(R.array.track_color_names) { _, which ->
                val trackColorNameValues = resources.getStringArray(R.array.track_color_names)
                val trackColorValues = resources.getIntArray(R.array.track_color_values)
                val selectedTrackColorName = trackColorNameValues[which]
                val selectedTrackColorValue = trackColorValues[which]
                viewModel.changeTrackColor(
                    trackColorNameNew = selectedTrackColorName,
                    trackColorValueNew = selectedTrackColorValue
                )
            }
            .create()
            .show()
    }

    private fun showChangeTrackWidthDialog(initialTrackWidth: Int) {
        // The same picker layout is used as for the interval, here limited to widths 1 to 40. OK
        // passes np.value to changeTrackWidth, and button2 dismisses without a change.
        val dialog = Dialog(requireContext())
        dialog.setTitle(R.string.pref_item_track_width)
        dialog.setContentView(R.layout.content_number_picker_dialog)
        val b1 = dialog.findViewById(R.id.button1) as Button
        val b2 = dialog.findViewById(R.id.button2) as Button
        val np = dialog.findViewById<NumberPicker>(R.id.numberPicker1)
        np.maxValue = 40
        np.minValue = 1
        np.value = initialTrackWidth
        np.wrapSelectorWheel = false
        b1.setOnClickListener {
            viewModel.changeTrackWidth(newTrackWidth = np.value)
            dialog.dismiss()
        }
        b2.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun showChooseMapTypeDialog(initialMapTypeName: String) {
        // As with track colours, map_names and map_names_value are read in parallel by the same
        // index, and both the display name and its value are sent to changeMapType.
        AlertDialog.Builder(requireContext())
            .setItems(R.array.map_names) { _, which ->
                val mapNames = resources.getStringArray(R.array.map_names)
                val mapValues = resources.getStringArray(R.array.map_names_value)
                val selectedMapName = mapNames[which]
                val selectedMapValue = mapValues[which]
                viewModel.changeMapType(
                    mapTypeNew = selectedMapName,
                    mapValueNew = selectedMapValue
                )
            }
            .create()
            .show()
    }

    private fun showLogoutDialog() {
        // The negative button does nothing beyond closing; only the positive button calls logout.
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.feature_account_logout_dialog_title)
            .setMessage(R.string.feature_account_logout_dialog_description)
            .setNegativeButton(R.string.report_dialog_no) { _, _ -> }
            .setPositiveButton(R.string.report_dialog_yes) { _, _ ->
                viewModel.logout()
            }
            .create()
            .show()
    }

    private fun showChangePasswordDialog(oldPassword: String) {
        // The old password from the side effect is handed to the dialog, and the new password it
        // returns is passed to changePassword.
        ChangePasswordDialog.newInstance(
            oldPassword = oldPassword,
            onInputResult = { newPassword ->
                viewModel.changePassword(newPassword = newPassword)
            }
        ).show(childFragmentManager, null)
    }

    private fun openEditProfileScreen() {
        // EditProfileFragment is added over the account views in childFragmentContainer and
        // recorded on the back stack. That entry is what onBackPressed pops, and once the count is
        // back at zero the listener in initViews reloads the data.
        childFragmentManager.commit {
            setReorderingAllowed(true)
            add(
                binding.childFragmentContainer.id,
                EditProfileFragment::class.java,
                null,
                null
            )
            addToBackStack(null)
        }
    }

    private fun showPaymentHelpDialog() {
        // A message-only dialog whose single button just closes it.
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.feature_account_payment_help_dialog_message)
            .setPositiveButton(R.string.ok_button) { _, _ -> }
            .create()
            .show()
    }
}
