/*
 * View contract for editing one notification: shows its data and progress, and signals a finished
 * save or delete.
 */
package ru.rallerel.gelios_core.mvp.views;

import ru.rallerel.gelios_core.mvp.presenter.NotificationEditPresenter;

public interface NotificationEditView extends View {
    void showData(NotificationEditPresenter.Notification notification);

    void showProgress(boolean show);

    void saveCompleted();

    void deleteCompleted();
}
