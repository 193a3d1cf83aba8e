package ru.rallerel.gelios.ui.newscreens.account.model

import ru.rallerel.gelios_core.mvp.model.entity.User

/**
 * What the account screen shows: the last profile loaded and the settings kept in MainPrefs.
 * The map type and track colour are held by their display names.
 */
data class AccountState(
    val isProgress: Boolean = false,
    val user: User = User(),
    val isAutoUpdateEnabled: Boolean = false,
    val isPushNotificationsEnabled: Boolean = false,
    val autoUpdateInterval: Int = 0,
    val mapTypeName: String = "",
    val isTrafficJamEnabled: Boolean = false,
    val trackWidth: Int = 0,
    val trackColorName: String = "",
    val showBalanceMenu: Boolean = true,
) {
    /**
     * The same copy under the names the reducers of ui.newscreens.account use. Each of those names
     * defaults to the field it stands for, so whichever of the names a call sets is kept.
     */
    fun copy(
        isProgress: Boolean = this.isProgress,
        isLoading: Boolean = isProgress,
        user: User = this.user,
        automaticUpdate: Boolean = isAutoUpdateEnabled,
        autoUpdateEnable: Boolean = automaticUpdate,
        showPushNotify: Boolean = isPushNotificationsEnabled,
        pushNotificationEnabled: Boolean = showPushNotify,
        autoUpdateInterval: Int = this.autoUpdateInterval,
        mapType: String = mapTypeName,
        selectedMapName: String = mapType,
        trafficSwitch: Boolean = isTrafficJamEnabled,
        isTrafficJamsEnabled: Boolean = trafficSwitch,
        trackWidth: Int = this.trackWidth,
        selectedTrackWidth: Int = trackWidth,
        trackColor: String = trackColorName,
        selectedColorName: String = trackColor,
        showBalance: Boolean = showBalanceMenu,
    ) = AccountState(
        isLoading, user, autoUpdateEnable, pushNotificationEnabled, autoUpdateInterval, selectedMapName,
        isTrafficJamsEnabled, selectedTrackWidth, selectedColorName, showBalance
    )
}
