/*
 * Sends a side effect asking the view to open the track-width dialog, passing the width currently
 * held in the state.
 */
package ru.rallerel.gelios.ui.newscreens.account

import ru.rallerel.gelios.mvi.store.StoreContext
import ru.rallerel.gelios.ui.newscreens.account.model.AccountSideEffect
import ru.rallerel.gelios.ui.newscreens.account.model.AccountState

suspend fun StoreContext<AccountState, AccountSideEffect>.showChangeTrackWidthDialog() {
    // The width is taken from the state at the moment of the call.
    sendSideEffect(AccountSideEffect.ShowChangeTrackWidthDialog(state.trackWidth))
}
