package ru.rallerel.gelios.mvi.store

import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * The receiver of an intent block: reads the current state, replaces it and sends side effects.
 */
class StoreContext<S, E> internal constructor(
    private val stateFlow: MutableStateFlow<S>,
    private val sideEffectChannel: SendChannel<E>,
) {
    val state: S get() = stateFlow.value

    /**
     * The reducer gets the current state as its receiver, so a lambda reads `copy(...)`; a
     * `(S) -> S` object is accepted too.
     */
    suspend fun reduceState(reducer: S.() -> S) {
        stateFlow.update(reducer)
    }

    suspend fun sendSideEffect(sideEffect: E) {
        sideEffectChannel.send(sideEffect)
    }

    suspend fun postSideEffect(sideEffect: E) = sendSideEffect(sideEffect)
}
