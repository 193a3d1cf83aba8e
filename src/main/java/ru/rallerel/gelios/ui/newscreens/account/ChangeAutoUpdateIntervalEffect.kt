/*
 * Saves a new auto-update interval to MainPrefs, tells the model's modelImpl via intervalChanged,
 * then reduces the account state so the screen shows it.
 */
package ru.rallerel.gelios.ui.newscreens.account

import ru.rallerel.gelios.MainPrefs
import ru.rallerel.gelios.mvi.store.StoreContext
import ru.rallerel.gelios.ui.newscreens.account.model.AccountSideEffect
import ru.rallerel.gelios.ui.newscreens.account.model.AccountState

internal suspend fun changeAutoUpdateIntervalEffect(
    context: StoreContext<AccountState, AccountSideEffect>,
    model: AccountViewModel,
    interval: Int,
) {
    MainPrefs.refreshInterval = interval
    // This runs after the preference write, so anything intervalChanged reads from MainPrefs
    // already holds the new interval.
    model.modelImpl.intervalChanged()
    context.reduceState(ChangeAutoUpdateIntervalReducer(interval))
}
