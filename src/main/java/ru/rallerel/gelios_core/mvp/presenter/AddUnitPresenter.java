/*
 * Presenter contract for registering a unit and checking the free-unit quota.
 */
package ru.rallerel.gelios_core.mvp.presenter;

public interface AddUnitPresenter extends Presenter {
    void onAddUnit(String hwId, String name, String hwType, String phone);
    Boolean canAddFreeUnit(int quota);
}
