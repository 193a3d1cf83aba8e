/*
 * Builds a reducer that fills AccountState with settings stored in MainPrefs. The map type and
 * track colour come from the view model, which reads them using the application context.
 */
package ru.rallerel.gelios.ui.newscreens.account

import android.content.Context
import ru.rallerel.gelios.MainPrefs
import ru.rallerel.gelios.ui.newscreens.account.model.AccountState

internal class AccountViewModelLoadInitialData(
    private val viewModel: AccountViewModel,
    private val applicationContext: Context
) : (AccountState) -> AccountState {

    /**
     * copy keeps every other field of the incoming state, such as user and isLoading, unchanged.
     */
    override fun invoke(state: AccountState): AccountState = with(MainPrefs) {
        state.copy(
            automaticUpdate = automaticUpdate,
            showPushNotify = showPushNotify,
            autoUpdateInterval = refreshInterval,
            mapType = viewModel.getCurrentMapType(applicationContext),
            trafficSwitch = trafficSwitch,
            trackWidth = trackWidth,
            trackColor = viewModel.getCurrentTrackColor(applicationContext)
        )
    }

}
