/*
 * Sends a side effect that opens the add-balance dialog with MIN_AMOUNT as the minimum sum.
 */
package ru.rallerel.gelios.ui.newscreens.account

import ru.rallerel.gelios.mvi.store.StoreContext
import ru.rallerel.gelios.ui.newscreens.account.model.AccountSideEffect
import ru.rallerel.gelios.ui.newscreens.account.model.AccountState

internal suspend fun StoreContext<AccountState, AccountSideEffect>.showAddBalanceDialog() {
    sendSideEffect(
        AccountSideEffect.ShowAddBalanceDialog(
            minSum = AccountViewModel.MIN_AMOUNT,
            currency = state.user.currency.ifBlank { AccountViewModel.CURRENCY_CODE }
        )
    )
}
