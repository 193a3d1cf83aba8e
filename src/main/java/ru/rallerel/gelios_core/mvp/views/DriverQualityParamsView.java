/*
 * View contract for driver-quality parameters that only toggles a progress indicator.
 */
package ru.rallerel.gelios_core.mvp.views;

public interface DriverQualityParamsView extends View {
    void showProgress(boolean show);
}
