/*
 * Switches the traffic-jam layer: the flag is stored in MainPrefs, a TrafficSettingsChangedEvent
 * is posted on the model's event bus, and the account state is reduced.
 */
package ru.rallerel.gelios.ui.newscreens.account

import ru.rallerel.gelios.MainPrefs
import ru.rallerel.gelios.mvi.store.StoreContext
import ru.rallerel.gelios.ui.events.TrafficSettingsChangedEvent
import ru.rallerel.gelios.ui.newscreens.account.model.AccountSideEffect
import ru.rallerel.gelios.ui.newscreens.account.model.AccountState

internal suspend fun changeTrafficJamStateEffect(
    context: StoreContext<AccountState, AccountSideEffect>,
    model: AccountViewModel,
    enabled: Boolean,
) {
    MainPrefs.trafficSwitch = enabled
    // The event is posted after the preference write, so listeners that read MainPrefs see the new
    // flag.
    model.eventBus.post(TrafficSettingsChangedEvent())
    context.reduceState(ChangeTrafficJamStateReducer(enabled))
}
