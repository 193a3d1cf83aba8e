/*
 * The caller builds the dialog through newInstance, which stores the minimum, the currency and the
 * callback in plain fields before the dialog is shown; onCreateView formats the minimum into the
 * description and reuses that same text as the input error.
 */
package ru.rallerel.gelios.ui.newscreens.account.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.DialogAddBalanceBinding

/**
 * Asks for the amount to pay in. An amount below the minimum is refused in the dialog; an accepted
 * one goes to onInputResult and the dialog closes.
 */
class AddBalanceDialog : DialogFragment() {

    private var minAmount = 0.0
    private var currencyCode = ""
    private var onInputResult: (Double) -> Unit = {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogAddBalanceBinding.inflate(inflater, container, false)
        // The minimum is shown without decimals and rounded half up, so a minimum of 99.5 is shown
        // as 100.
        val minAmountText = getString(R.string.feature_account_add_balance_min_amount, "%.0f".format(minAmount), currencyCode)
        binding.tvDescription.text = minAmountText
        binding.btnCancel.setOnClickListener { dismiss() }
        binding.btnConfirm.setOnClickListener {
            // A comma becomes a point, so 12,50 parses as 12.5; empty or non-numeric text gives
            // null.
            val amount = binding.etNewPassword.text.toString().replace(',', '.').toDoubleOrNull()
            // Null or too small keeps the dialog open; an amount equal to the minimum is accepted.
            if (amount == null || amount < minAmount) {
                binding.textInputLayout.error = minAmountText
            } else {
                onInputResult(amount)
                dismiss()
            }
        }
        return binding.root
    }

    companion object {
        fun newInstance(minAmount: Double, currencyCode: String, onInputResult: (Double) -> Unit) =
            AddBalanceDialog().apply {
                this.minAmount = minAmount
                this.currencyCode = currencyCode
                this.onInputResult = onInputResult
            }
    }
}
