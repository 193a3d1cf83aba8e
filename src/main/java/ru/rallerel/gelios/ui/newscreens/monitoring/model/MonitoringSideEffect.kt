/*
 * Closed set of one-off events for the monitoring screen; the object cases carry no data.
 */
package ru.rallerel.gelios.ui.newscreens.monitoring.model

import ru.rallerel.gelios_core.mvp.events.UnitConnectionState

sealed interface MonitoringSideEffect {

    object OpenMapTab : MonitoringSideEffect

    object RefreshSelectAllButtonState : MonitoringSideEffect

    /**
     * Carries the connection filter value for the dialog to show.
     */
    data class ShowConnectionFilterDialog(
        val connectionFilterState: UnitConnectionState
    ) : MonitoringSideEffect

    data class ShowUnknownError(val error: Throwable) : MonitoringSideEffect

}
