package ru.rallerel.gelios_core.mvp.views;

/**
 * Base of every MVP view: the two ways an error is shown.
 */
public interface View {
    void showError(Throwable error);

    void showError(String error);
}
