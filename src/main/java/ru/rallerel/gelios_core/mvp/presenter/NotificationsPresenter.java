package ru.rallerel.gelios_core.mvp.presenter;

public interface NotificationsPresenter extends Presenter {

    String onGetUnitName(long unitId);

    /**
     * Loads the notifications of the period from dateFrom to dateTo.
     */
    void onGetNotifications(long dateFrom, long dateTo);
}
