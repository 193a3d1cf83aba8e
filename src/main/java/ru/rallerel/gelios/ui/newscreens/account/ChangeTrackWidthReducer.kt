/*
 * Reducer returning a copy of the account state with only selectedTrackWidth set to the given
 * width.
 */
package ru.rallerel.gelios.ui.newscreens.account

import ru.rallerel.gelios.ui.newscreens.account.model.AccountState

internal class ChangeTrackWidthReducer(private val width: Int): (AccountState) -> AccountState {
    override fun invoke(state: AccountState): AccountState {
        return state.copy(selectedTrackWidth = width)
    }
}
