/*
 * Immutable snapshot of the monitoring screen's loading flag, filters and select-all button state;
 * the defaults are not loading, a DISABLED connection filter, an empty search query and NONE
 * selected.
 */
package ru.rallerel.gelios.ui.newscreens.monitoring.model

import ru.rallerel.gelios.ui.custom_view.MultiStateButton
import ru.rallerel.gelios_core.mvp.events.UnitConnectionState

data class MonitoringState(
    val isProgress: Boolean = false,
    val connectionFilterState: UnitConnectionState = UnitConnectionState.DISABLED,
    val searchQueryFilter: String = "",
    val allUnitsSelectedState: MultiStateButton.States = MultiStateButton.States.NONE,
)
