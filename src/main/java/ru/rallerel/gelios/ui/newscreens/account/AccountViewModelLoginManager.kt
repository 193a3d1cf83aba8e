/*
 * Each call delegates to LoginManagerImpl.getInstance, giving callers a no-argument factory for
 * the login manager.
 */
package ru.rallerel.gelios.ui.newscreens.account

import ru.rallerel.gelios.LoginManagerImpl

internal object AccountViewModelLoginManager : () -> LoginManagerImpl {

    override fun invoke(): LoginManagerImpl {
        return LoginManagerImpl.getInstance()
    }
}
