/*
 * Sends the payload-free side effect that asks the view to show the logout dialog, without reading
 * or changing the state.
 */
package ru.rallerel.gelios.ui.newscreens.account

import ru.rallerel.gelios.mvi.store.StoreContext
import ru.rallerel.gelios.ui.newscreens.account.model.AccountSideEffect
import ru.rallerel.gelios.ui.newscreens.account.model.AccountState

suspend fun StoreContext<AccountState, AccountSideEffect>.showLogoutDialog() {
    sendSideEffect(AccountSideEffect.ShowLogoutDialog)
}
