/*
 * View contract that shows a User's data and a progress indicator.
 */
package ru.rallerel.gelios_core.mvp.views;

import ru.rallerel.gelios_core.mvp.model.entity.User;

public interface ProfileView extends View {
    void showProgress(boolean show);

    void showUserData(User user);
}
