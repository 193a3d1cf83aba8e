/*
 * Reducer that sets autoUpdateEnable to the given flag and also resets isProgress to false, so a
 * pending progress indicator ends in the same state change.
 */
package ru.rallerel.gelios.ui.newscreens.account

import ru.rallerel.gelios.ui.newscreens.account.model.AccountState

internal class ChangeAutoUpdateStateReducer(private val enabled: Boolean): (AccountState) -> AccountState {
    override fun invoke(state: AccountState): AccountState {
        return state.copy(isProgress = false, autoUpdateEnable = enabled)
    }
}
