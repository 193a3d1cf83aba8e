/*
 * Suspends until Firebase Messaging delivers the registration token, then returns it, or rethrows
 * the task's failure through the listener.
 */
package ru.rallerel.gelios.ui.newscreens.account

import com.google.firebase.messaging.FirebaseMessaging
import kotlin.coroutines.suspendCoroutine

internal suspend fun AccountViewModel.loadFirebaseToken(): String {
    return suspendCoroutine { continuation ->
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener(AccountViewModelFirebaseTokenListener(continuation))
    }
}
