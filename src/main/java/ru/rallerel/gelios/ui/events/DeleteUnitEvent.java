package ru.rallerel.gelios.ui.events;

/**
 * Posted sticky when a unit has been deleted.
 */
public class DeleteUnitEvent {
    private final long unitId;

    public DeleteUnitEvent(long unitId) {
        this.unitId = unitId;
    }

    public long getUnitId() {
        return unitId;
    }
}
