/*
 * Sends a side effect asking the account screen's view to open the change-password dialog,
 * prefilled with the saved password.
 */
package ru.rallerel.gelios.ui.newscreens.account

import ru.rallerel.gelios.MainPrefs
import ru.rallerel.gelios.mvi.store.StoreContext
import ru.rallerel.gelios.ui.newscreens.account.model.AccountSideEffect
import ru.rallerel.gelios.ui.newscreens.account.model.AccountState

suspend fun StoreContext<AccountState, AccountSideEffect>.showChangePasswordDialog() {
    // The password is read from MainPrefs when this is called, not from AccountState.
    sendSideEffect(AccountSideEffect.ShowChangePasswordDialog(MainPrefs.password))
}
