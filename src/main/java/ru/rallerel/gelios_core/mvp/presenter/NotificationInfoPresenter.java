/*
 * Contract for a read-only notification screen: view attach and detach, and fetching the
 * notification setting stored for a zone.
 */
package ru.rallerel.gelios_core.mvp.presenter;

import ru.rallerel.gelios_core.mvp.model.entity.NotificationSett;
import ru.rallerel.gelios_core.mvp.views.NotificationInfoView;

public interface NotificationInfoPresenter extends Presenter {
    void onAttachView(NotificationInfoView view);
    void onDetachView();
    NotificationSett getNotification();
}
