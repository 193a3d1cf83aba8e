package ru.rallerel.gelios.mvi

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import ru.rallerel.gelios.mvi.store.StoreContext

/**
 * A view model that holds one immutable state and sends one-shot side effects. State changes and
 * side effects go through the functions in mvi.extensions.
 */
abstract class MviViewModel<S, E> : ViewModel() {

    abstract val initialState: S

    /**
     * Built on first use, because initialState is only set once the subclass is constructed.
     */
    private val mutableStateFlow by lazy { MutableStateFlow(initialState) }

    /**
     * Side effects sent while nobody collects wait in the buffer and are delivered once to the
     * next collector.
     */
    private val sideEffectChannel = Channel<E>(Channel.BUFFERED)

    val stateFlow: StateFlow<S> get() = mutableStateFlow

    val sideEffectFlow: Flow<E> = sideEffectChannel.receiveAsFlow()

    internal val storeContext by lazy { StoreContext(mutableStateFlow, sideEffectChannel) }

    override fun onCleared() {
        sideEffectChannel.close()
        super.onCleared()
    }
}
