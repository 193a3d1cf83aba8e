package ru.rallerel.gelios_core.mvp.events;

/**
 * Asks the map to focus on one item, or on every selected item of a type when the id is negative.
 */
public class FocusOnItemEvent {

    public enum ItemType {
        INIT, NONE, UNIT, ZONE, LOCATION
    }

    private final long id;
    private ItemType type;

    public FocusOnItemEvent(long id, ItemType type) {
        this.id = id;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public ItemType getType() {
        return type;
    }

    public void setType(ItemType type) {
        this.type = type;
    }
}
