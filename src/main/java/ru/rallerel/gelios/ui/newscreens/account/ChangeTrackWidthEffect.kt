/*
 * Applies a new track width: it is written to MainPrefs, a TrackSettingsChangedEvent is posted on
 * the model's event bus, and the account state is reduced.
 */
package ru.rallerel.gelios.ui.newscreens.account

import ru.rallerel.gelios.MainPrefs
import ru.rallerel.gelios.mvi.store.StoreContext
import ru.rallerel.gelios.ui.events.TrackSettingsChangedEvent
import ru.rallerel.gelios.ui.newscreens.account.model.AccountSideEffect
import ru.rallerel.gelios.ui.newscreens.account.model.AccountState

internal suspend fun changeTrackWidthEffect(
    context: StoreContext<AccountState, AccountSideEffect>,
    model: AccountViewModel,
    width: Int,
) {
    MainPrefs.trackWidth = width
    model.eventBus.post(TrackSettingsChangedEvent())
    // The same width written to the preferences also goes into the state, so the two match.
    context.reduceState(ChangeTrackWidthReducer(width))
}
