package ru.rallerel.gelios.ui.events;

/**
 * A track display setting (width, colour, parking, stops, direction) has changed.
 */
public class TrackSettingsChangedEvent {
}
