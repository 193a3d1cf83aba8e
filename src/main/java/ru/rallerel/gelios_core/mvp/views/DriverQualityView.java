/*
 * View contract for driver quality that only toggles a progress indicator.
 */
package ru.rallerel.gelios_core.mvp.views;

public interface DriverQualityView extends View {
    void showProgress(boolean show);
}
