package ru.rallerel.gelios.ui.newscreens.account

import ru.rallerel.gelios.ui.newscreens.account.model.AccountState

/**
 * Changes isProgress alone and copies all other fields as they are.
 */
internal class ChangeProgressStateAltReducer(private val isProgress: Boolean): (AccountState) -> AccountState {
    override fun invoke(state: AccountState): AccountState {
        return state.copy(isProgress = isProgress)
    }
}
