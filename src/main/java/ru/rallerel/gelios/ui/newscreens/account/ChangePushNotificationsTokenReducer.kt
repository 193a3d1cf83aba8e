/*
 * Reducer that derives pushNotificationEnabled from a token: a token with any non-whitespace
 * character gives true, and an empty or whitespace-only one gives false.
 */
package ru.rallerel.gelios.ui.newscreens.account

import ru.rallerel.gelios.ui.newscreens.account.model.AccountState

internal class ChangePushNotificationsTokenReducer(private val token: String): (AccountState) -> AccountState {
    override fun invoke(state: AccountState): AccountState {
        return state.copy(pushNotificationEnabled = token.isNotBlank())
    }
}
