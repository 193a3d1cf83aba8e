package ru.rallerel.gelios.ui.events;

/**
 * Posted when a geozone has been deleted.
 */
public class DeleteZoneEvent {
    private final long zoneId;

    public DeleteZoneEvent(long zoneId) {
        this.zoneId = zoneId;
    }

    public long getZoneId() {
        return zoneId;
    }
}
