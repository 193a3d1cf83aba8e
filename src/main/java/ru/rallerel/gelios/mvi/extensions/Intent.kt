package ru.rallerel.gelios.mvi.extensions

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.rallerel.gelios.mvi.MviViewModel
import ru.rallerel.gelios.mvi.store.StoreContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Runs the block in the view model's scope (main thread unless a context says otherwise); it is
 * cancelled when the view model is cleared.
 */
fun <S, E> MviViewModel<S, E>.intent(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend StoreContext<S, E>.() -> Unit,
): Job = viewModelScope.launch(context) { storeContext.block() }
