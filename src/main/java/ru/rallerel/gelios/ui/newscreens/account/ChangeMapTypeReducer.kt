/*
 * Reducer returning a copy of the account state in which only selectedMapName is replaced by the
 * given name.
 */
package ru.rallerel.gelios.ui.newscreens.account

import ru.rallerel.gelios.ui.newscreens.account.model.AccountState

internal class ChangeMapTypeReducer(private val selectedMapName: String): (AccountState) -> AccountState {
    override fun invoke(state: AccountState): AccountState {
        return state.copy(selectedMapName = selectedMapName)
    }
}
