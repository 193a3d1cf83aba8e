/*
 * Presenter contract that hands out an observable for one unit by id.
 */
package ru.rallerel.gelios_core.mvp.presenter;

import ru.rallerel.gelios_core.mvp.model.entity.Unit;

import rx.Observable;

public interface DriverQualityPresenter extends Presenter {
    Observable<Unit> onGetUnit(long id);
}
