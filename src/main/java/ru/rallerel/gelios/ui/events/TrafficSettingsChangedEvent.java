package ru.rallerel.gelios.ui.events;

/**
 * The traffic layer setting has changed.
 */
public class TrafficSettingsChangedEvent {
}
