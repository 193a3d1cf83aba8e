/*
 * View contract for reports that only toggles a progress indicator.
 */
package ru.rallerel.gelios_core.mvp.views;

public interface ReportView extends View {
    void showProgress(boolean show);
}
