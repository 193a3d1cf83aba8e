package ru.rallerel.gelios.mvi.extensions

import kotlinx.coroutines.Job
import ru.rallerel.gelios.mvi.MviViewModel

/**
 * For callers outside an intent, such as Rx callbacks.
 */
fun <S, E> MviViewModel<S, E>.sendSideEffect(sideEffect: E): Job = intent { sendSideEffect(sideEffect) }
