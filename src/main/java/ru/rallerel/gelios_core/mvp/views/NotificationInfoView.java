/*
 * View contract for notification info that only toggles a progress indicator.
 */
package ru.rallerel.gelios_core.mvp.views;

public interface NotificationInfoView extends View {
    void showProgress(boolean show);
}
