/*
 * Contract for the stored login state, credentials and session settings, plus logout.
 */
package ru.rallerel.gelios_core.mvp.model;

public interface LoginManager {
    Boolean isAuthorised();

    String getLogin();

    String getPassword();

    String getDns();

    String getLanguage();

    String getTimeZone();

    void logOut();
}
