/*
 * Builds a reducer that stores a freshly loaded User in AccountState and sets balance visibility
 * from the user's hideMenu list. It also clears the loading flag.
 */
package ru.rallerel.gelios.ui.newscreens.account

import ru.rallerel.gelios.ui.newscreens.account.model.AccountState
import ru.rallerel.gelios_core.mvp.model.entity.User

internal class AccountViewModelUserInfoUpdate(private val user: User) :
    (AccountState) -> AccountState {

    override fun invoke(state: AccountState): AccountState {

        // Mutates the passed User so that a null or blank currency becomes an empty string.
        if (user.currency.isNullOrBlank()) user.currency = ""

        return state.copy(
            user = user,
            showBalance = !user.hideMenu.contains(AccountViewModel.MENU_BALANCE),
            isLoading = false
        )
    }

}
