package ru.rallerel.gelios_core.mvp.presenter;

public interface NotificationsPresenter extends Presenter {

    String onGetUnitName(long mUnitId);

    /**
     * Loads notifications for the given unit within the given geozone.
     */
    void onGetNotifications(long mUnitId, long zoneId);
}
