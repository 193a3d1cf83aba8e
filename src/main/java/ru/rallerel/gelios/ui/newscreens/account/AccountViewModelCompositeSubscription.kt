/*
 * Creates a new, empty CompositeSubscription on every invocation and never reuses an earlier one.
 */
package ru.rallerel.gelios.ui.newscreens.account

import rx.subscriptions.CompositeSubscription

internal object AccountViewModelCompositeSubscription : (() -> CompositeSubscription) {
    override fun invoke(): CompositeSubscription {
        return CompositeSubscription()
    }
}
