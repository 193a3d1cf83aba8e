/*
 * Each call returns EventBus's default instance, so every caller posts to the same bus.
 */
package ru.rallerel.gelios.ui.newscreens.account

import org.greenrobot.eventbus.EventBus

internal object AccountViewModelEventBus : () -> EventBus {

    override fun invoke(): EventBus {
        return EventBus.getDefault()
    }
}
