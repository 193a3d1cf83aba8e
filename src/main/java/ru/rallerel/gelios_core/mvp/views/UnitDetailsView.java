/*
 * View contract for a unit's details: a progress indicator and notice of the unit's deletion.
 */
package ru.rallerel.gelios_core.mvp.views;

public interface UnitDetailsView extends View {
    void showProgress(boolean show);

    void unitDeleted();
}
