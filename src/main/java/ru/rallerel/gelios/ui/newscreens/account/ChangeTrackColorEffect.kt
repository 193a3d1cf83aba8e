/*
 * Applies a chosen track colour by storing its value in MainPrefs, posting a
 * TrackSettingsChangedEvent on the model's event bus, and reducing the account state.
 */
package ru.rallerel.gelios.ui.newscreens.account

import ru.rallerel.gelios.MainPrefs
import ru.rallerel.gelios.mvi.store.StoreContext
import ru.rallerel.gelios.ui.events.TrackSettingsChangedEvent
import ru.rallerel.gelios.ui.newscreens.account.model.AccountSideEffect
import ru.rallerel.gelios.ui.newscreens.account.model.AccountState

internal suspend fun changeTrackColorEffect(
    context: StoreContext<AccountState, AccountSideEffect>,
    model: AccountViewModel,
    selectedColorValue: Int,
    selectedColorName: String,
) {
    // The integer colour goes only to the preferences, while the state keeps just the colour name
    // for display.
    MainPrefs.trackColor = selectedColorValue
    model.eventBus.post(TrackSettingsChangedEvent())
    context.reduceState(ChangeTrackColorReducer(selectedColorName))
}
