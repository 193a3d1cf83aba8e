package ru.rallerel.gelios.ui

import android.app.Activity
import android.content.Context
import com.google.android.material.snackbar.Snackbar
import ru.rallerel.gelios.R
import ru.rallerel.gelios.utils.Utils
import ru.rallerel.gelios_core.GeliosException

/**
 * Shows the error's text in a long snackbar over the activity's content. A non-null message (an
 * object name, for example) is put in front of it.
 */
fun Activity.showErrorSnackbar(error: Throwable, message: String?) {
    val text = errorText(error)
    Snackbar.make(
        findViewById(android.R.id.content),
        if (message == null) text else "$message: $text",
        Snackbar.LENGTH_LONG
    ).show()
}

/**
 * A GeliosException's code is mapped to its localised text; any other error, or a code without
 * one, shows its own message, and an error without a message shows unknown_error.
 */
internal fun Context.errorText(error: Throwable): String {
    val code = (error as? GeliosException)?.errorCode ?: -1
    return Utils.errorMessage(this, code, error.message) ?: getString(R.string.unknown_error)
}
