package ru.rallerel.gelios_core.mvp.presenter;

/**
 * Presenter for screens that keep their logic elsewhere (a view model); it has nothing to stop.
 */
public class EmptyPresenter implements Presenter {
    @Override
    public void onStop() {
    }
}
