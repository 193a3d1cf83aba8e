/*
 * Reducer returning a copy of the account state with only isTrafficJamsEnabled set to the given
 * flag.
 */
package ru.rallerel.gelios.ui.newscreens.account

import ru.rallerel.gelios.ui.newscreens.account.model.AccountState

internal class ChangeTrafficJamStateReducer(private val enabled: Boolean): (AccountState) -> AccountState {
    override fun invoke(state: AccountState): AccountState {
        return state.copy(isTrafficJamsEnabled = enabled)
    }
}
