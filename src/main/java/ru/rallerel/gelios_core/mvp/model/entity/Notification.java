package ru.rallerel.gelios_core.mvp.model.entity;

/**
 * A notification from the history, parsed by Gson: time in Unix seconds and the message text.
 */
public class Notification {
    private long time;
    private String message;

    public long getTime() {
        return time;
    }

    public String getMessage() {
        return message;
    }
}
