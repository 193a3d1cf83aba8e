/*
 * View contract for graph parameters that only toggles a progress indicator.
 */
package ru.rallerel.gelios_core.mvp.views;

public interface GraphParamsView extends View {
    void showProgress(boolean show);
}
