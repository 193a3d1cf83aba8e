/*
 * Applies a chosen map type by storing its value in MainPrefs, posting a MapSettingsChangedEvent
 * on the model's event bus, and reducing the account state.
 */
package ru.rallerel.gelios.ui.newscreens.account

import ru.rallerel.gelios.MainPrefs
import ru.rallerel.gelios.mvi.store.StoreContext
import ru.rallerel.gelios.ui.events.MapSettingsChangedEvent
import ru.rallerel.gelios.ui.newscreens.account.model.AccountSideEffect
import ru.rallerel.gelios.ui.newscreens.account.model.AccountState

internal suspend fun changeMapTypeEffect(
    context: StoreContext<AccountState, AccountSideEffect>,
    model: AccountViewModel,
    selectedMapValue: String,
    selectedMapName: String,
) {
    // The stored value and the shown name come in as separate arguments; only the name reaches the
    // state.
    MainPrefs.mapType = selectedMapValue
    model.eventBus.post(MapSettingsChangedEvent())
    context.reduceState(ChangeMapTypeReducer(selectedMapName))
}
