package ru.rallerel.gelios_core.mvp.presenter;

import ru.rallerel.gelios_core.mvp.model.entity.Unit;

public interface UnitDetailsPresenter extends Presenter {

    void onUpdateUnitInfo(long unitId);
    Unit onGetUnitInfo(long unitId);
    void onRenameUnit(long unit_id, String name);
    void onDeleteUnit(long unit_id);
}
