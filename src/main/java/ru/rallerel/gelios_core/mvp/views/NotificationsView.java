/*
 * View contract that lists Notification entities and toggles a progress indicator.
 */
package ru.rallerel.gelios_core.mvp.views;

import java.util.List;

import ru.rallerel.gelios_core.mvp.model.entity.Notification;

public interface NotificationsView extends View {
    void showProgress(boolean show);

    void showNotifications(List<Notification> notifications);
}
