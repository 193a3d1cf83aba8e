/*
 * Reducer returning a copy of the account state with isProgress set to the given flag and nothing
 * else changed.
 */
package ru.rallerel.gelios.ui.newscreens.account

import ru.rallerel.gelios.ui.newscreens.account.model.AccountState

internal class ChangeProgressStateReducer(private val isProgress: Boolean): (AccountState) -> AccountState {
    override fun invoke(state: AccountState): AccountState {
        return state.copy(isProgress = isProgress)
    }
}
