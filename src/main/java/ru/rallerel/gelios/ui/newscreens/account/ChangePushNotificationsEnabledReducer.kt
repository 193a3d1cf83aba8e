/*
 * Reducer returning a copy of the account state with pushNotificationEnabled set directly to the
 * given flag.
 */
package ru.rallerel.gelios.ui.newscreens.account

import ru.rallerel.gelios.ui.newscreens.account.model.AccountState

internal class ChangePushNotificationsEnabledReducer(private val enabled: Boolean): (AccountState) -> AccountState {
    override fun invoke(state: AccountState): AccountState {
        return state.copy(pushNotificationEnabled = enabled)
    }
}
