package ru.rallerel.gelios_core.mvp.model.entity;

/**
 * Report template. type "geozones" marks templates that need zones. toString gives the name shown
 * in spinners.
 */
public class ReportTemplate {
    private String id;
    private String name;
    private String type;

    public ReportTemplate(String id, String name, String type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return name;
    }
}
