/*
 * Reducer returning a copy of the account state in which only autoUpdateInterval is replaced by
 * the given interval.
 */
package ru.rallerel.gelios.ui.newscreens.account

import ru.rallerel.gelios.ui.newscreens.account.model.AccountState

internal class ChangeAutoUpdateIntervalReducer(private val interval: Int): (AccountState) -> AccountState {
    override fun invoke(state: AccountState): AccountState {
        return state.copy(autoUpdateInterval = interval)
    }
}
