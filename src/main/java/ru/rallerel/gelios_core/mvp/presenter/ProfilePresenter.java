/*
 * Presenter contract with one request for the user's information.
 */
package ru.rallerel.gelios_core.mvp.presenter;

public interface ProfilePresenter extends Presenter {
    void onGetUserInfo();
}
