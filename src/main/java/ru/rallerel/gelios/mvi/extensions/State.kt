/*
 * Property form of getState: the state value current at each read.
 */
package ru.rallerel.gelios.mvi.extensions

import ru.rallerel.gelios.mvi.MviViewModel

val <S, E> MviViewModel<S, E>.state: S get() = stateFlow.value
