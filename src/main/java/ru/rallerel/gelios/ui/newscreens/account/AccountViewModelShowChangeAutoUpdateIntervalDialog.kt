/*
 * Sends a side effect that opens the auto-update interval dialog with the interval currently in
 * state, which AccountViewModelLoadInitialData copies from MainPrefs refreshInterval.
 */
package ru.rallerel.gelios.ui.newscreens.account

import ru.rallerel.gelios.mvi.store.StoreContext
import ru.rallerel.gelios.ui.newscreens.account.model.AccountSideEffect
import ru.rallerel.gelios.ui.newscreens.account.model.AccountState

internal suspend fun StoreContext<AccountState, AccountSideEffect>.showChangeAutoUpdateIntervalDialog() {
    sendSideEffect(
        AccountSideEffect.ShowChangeAutoUpdateIntervalDialog(
            autoUpdateInterval = state.autoUpdateInterval
        )
    )
}
