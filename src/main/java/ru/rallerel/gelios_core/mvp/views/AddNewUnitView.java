/*
 * View contract for adding a unit: progress toggling and a completion callback.
 */
package ru.rallerel.gelios_core.mvp.views;

public interface AddNewUnitView extends View {
    void showProgress(boolean show);

    void addUnitCompleted();
}
