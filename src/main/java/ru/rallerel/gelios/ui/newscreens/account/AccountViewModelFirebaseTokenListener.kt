/*
 * Turns a Play services Task completion callback into a resumed coroutine Continuation. Success
 * resumes with the task's string result, and failure resumes by throwing the task's exception.
 */
package ru.rallerel.gelios.ui.newscreens.account

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlin.coroutines.Continuation

internal class AccountViewModelFirebaseTokenListener(
    private val continuation: Continuation<String>
) : OnCompleteListener<String> {

    override fun onComplete(task: Task<String>) {
        val result: Result<String> = if (task.isSuccessful) {
            Result.success(task.result)
        } else {
            // Falls back to a generic Throwable when the task carries no exception, so the
            // continuation still resumes.
            Result.failure(
                task.exception
                    ?: Throwable("Firebase token not loaded")
            )
        }

        continuation.resumeWith(result)
    }

}
