/*
 * Sends a one-off side effect telling the UI to open the feedback screen, without touching the
 * state.
 */
package ru.rallerel.gelios.ui.newscreens.account

import ru.rallerel.gelios.mvi.store.StoreContext
import ru.rallerel.gelios.ui.newscreens.account.model.AccountSideEffect
import ru.rallerel.gelios.ui.newscreens.account.model.AccountState

internal suspend fun StoreContext<AccountState, AccountSideEffect>.openSendFeedbackScreen() {
    sendSideEffect(AccountSideEffect.NavigateToSendFeedbackScreen)
}
