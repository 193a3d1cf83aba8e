/*
 * Toast helpers for fragments: errors pass through errorText into a long toast, messages and
 * string resources into a short one. Each needs the fragment attached, since requireContext throws
 * otherwise.
 */
package ru.rallerel.gelios

import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import ru.rallerel.gelios.ui.errorText

/**
 * Errors show longer than plain messages, as in BaseFragment.
 */
fun Fragment.showErrorToast(error: Throwable) {
    Toast.makeText(requireContext(), requireContext().errorText(error), Toast.LENGTH_LONG).show()
}

fun Fragment.showToast(@StringRes messageId: Int) = showToast(getString(messageId))

fun Fragment.showToast(message: String) {
    Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
}
