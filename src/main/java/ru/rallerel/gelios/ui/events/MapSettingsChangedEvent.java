package ru.rallerel.gelios.ui.events;

/**
 * The map type setting has changed.
 */
public class MapSettingsChangedEvent {
}
