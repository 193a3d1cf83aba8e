/*
 * Each subtype is an object when the effect needs no data, or a class that carries what the
 * receiver needs: the error to report, the payment page URL, or the value a settings dialog opens
 * with.
 */
package ru.rallerel.gelios.ui.newscreens.account.model

/**
 * One-shot events of the account screen: navigation, dialogs and errors.
 */
sealed class AccountSideEffect {
    data class ShowUnknownError(val error: Throwable) : AccountSideEffect()

    data object NavigateToPersonalInfoScreen : AccountSideEffect()

    data class OpenBalancePaymentScreen(val url: String) : AccountSideEffect()

    data object NavigateToLegalInfoScreen : AccountSideEffect()

    data object NavigateToSendFeedbackScreen : AccountSideEffect()

    /**
     * This is a plain class, not a data class, so two effects built with the same minimum and
     * currency are not equal; the constructor values are exposed as minAmount and currencyCode.
     */
    class ShowAddBalanceDialog(minSum: Double, currency: String) : AccountSideEffect() {
        val minAmount = minSum
        val currencyCode = currency
    }

    class ShowChangeAutoUpdateIntervalDialog(autoUpdateInterval: Int) : AccountSideEffect() {
        val initialInterval = autoUpdateInterval
    }

    data class ShowChangeTrackColorDialog(val initialTrackColor: String) : AccountSideEffect()

    data class ShowChangeTrackWidthDialog(val initialTrackWidth: Int) : AccountSideEffect()

    data class ShowChooseMapTypeDialog(val initialMapType: String) : AccountSideEffect()

    data object ShowLogoutDialog : AccountSideEffect()

    data class ShowChangePasswordDialog(val oldPassword: String) : AccountSideEffect()

    data object ShowChangePasswordError : AccountSideEffect()

    data object ShowPaymentHelpDialog : AccountSideEffect()
}
