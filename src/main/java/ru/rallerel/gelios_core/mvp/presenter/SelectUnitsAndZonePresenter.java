/*
 * Contract for choosing units and geozones: refreshing them from the model, listing groups by a
 * name filter, and changing the selection for everything, for one group or for one item.
 */
package ru.rallerel.gelios_core.mvp.presenter;

import ru.rallerel.gelios_core.mvp.model.entity.Group;
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone;

public interface SelectUnitsAndZonePresenter extends Presenter {

    void onUpdateUnits();
    void onGetUnits();

    void onUpdateZones();
    void onGetZones();

    void onGetGroups(String filter);

    Group onGetGroup(Long id);
    GroupOfZone onGetGroupOfZone(Long id);

    /**
     * Boolean rather than boolean, so an implementation can return null for a state between all
     * selected and none selected.
     */
    Boolean isAllUnitSelected();
    Boolean isAllZoneSelected();

    void setUnitSelectedAll(boolean state);
    void setZoneSelectedAll(boolean state);

    void setUnitGroupSelected(long groupId, String filter, boolean state);
    void setZoneGroupSelected(long groupId, String filter, boolean state);

    void setUnitSelected(long id);
    void setZoneSelected(long id);

    void setUnitSelectedInvert(long id);
    void setZoneSelectedInvert(long id);
}
