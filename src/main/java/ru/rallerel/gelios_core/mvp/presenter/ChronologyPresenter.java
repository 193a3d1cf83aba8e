/*
 * Presenter contract for loading one unit's chronology between two times.
 */
package ru.rallerel.gelios_core.mvp.presenter;

public interface ChronologyPresenter extends Presenter {
    void onGetData(long unitId, long startTime, long endTime);
}
