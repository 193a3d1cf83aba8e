package ru.rallerel.gelios_core.mvp.events;

/**
 * Filter of the unit list by the age of the last message; DISABLED shows every unit.
 */
public enum UnitConnectionState {
    DISABLED, CONNECTED, DISCONNECTED
}
