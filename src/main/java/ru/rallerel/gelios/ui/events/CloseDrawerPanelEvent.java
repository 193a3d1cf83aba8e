package ru.rallerel.gelios.ui.events;

/**
 * Asks the drawer panel with this gravity to close.
 */
public class CloseDrawerPanelEvent {
    private final int gravity;

    public CloseDrawerPanelEvent(int gravity) {
        this.gravity = gravity;
    }

    public int getGravity() {
        return gravity;
    }
}
