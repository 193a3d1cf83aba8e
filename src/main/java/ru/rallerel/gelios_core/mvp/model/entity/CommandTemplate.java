package ru.rallerel.gelios_core.mvp.model.entity;

/**
 * Command template of a unit, parsed by Gson from the fields id, name, text and type. text is the
 * command sent and type its channel (e.g. "tcp"). toString gives the name shown in spinners.
 */
public class CommandTemplate {
    private long id;
    private String name;
    private String text;
    private String type;

    /**
     * Free-text command: the text also serves as its name.
     */
    public CommandTemplate(String text, String type) {
        this.name = text;
        this.text = text;
        this.type = type;
    }

    public CommandTemplate(long id, String name, String text, String type) {
        this.id = id;
        this.name = name;
        this.text = text;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return name;
    }
}
