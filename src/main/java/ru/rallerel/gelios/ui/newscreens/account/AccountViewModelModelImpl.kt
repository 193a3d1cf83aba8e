/*
 * Each call delegates to ModelImpl.getInstance, giving callers the model through a no-argument
 * function.
 */
package ru.rallerel.gelios.ui.newscreens.account

import ru.rallerel.gelios_core.mvp.model.ModelImpl

internal object AccountViewModelModelImpl : () -> ModelImpl {

    override fun invoke(): ModelImpl {
        return ModelImpl.getInstance()
    }
}
