package ru.rallerel.gelios_core.mvp.presenter;

/**
 * Base of every presenter: onStop cancels its pending work.
 */
public interface Presenter {
    void onStop();
}
