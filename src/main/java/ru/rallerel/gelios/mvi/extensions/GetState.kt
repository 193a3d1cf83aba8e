/*
 * Reads the current state outside an intent block, without suspending.
 */
package ru.rallerel.gelios.mvi.extensions

import ru.rallerel.gelios.mvi.MviViewModel

fun <S, E> MviViewModel<S, E>.getState(): S = stateFlow.value
