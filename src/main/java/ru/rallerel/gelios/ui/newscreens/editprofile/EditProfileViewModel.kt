/*
 * Backs a profile-editing screen. On construction it loads the profile through ModelImpl into
 * EditProfileState, and the edit methods then change that state. saveChanges sends the current
 * fields back to the server. Birth date is kept only in MainPrefs and is merged into the state
 * after loading. The Rx subscriptions for loading and saving share one CompositeSubscription, and
 * results and failures reach the UI as state changes or side effects.
 */
package ru.rallerel.gelios.ui.newscreens.editprofile

import kotlinx.coroutines.Job
import ru.rallerel.gelios.MainPrefs
import ru.rallerel.gelios.mvi.MviViewModel
import ru.rallerel.gelios.mvi.extensions.getState
import ru.rallerel.gelios.mvi.extensions.intent
import ru.rallerel.gelios.mvi.extensions.reduceState
import ru.rallerel.gelios.mvi.extensions.sendSideEffect
import ru.rallerel.gelios.mvi.store.StoreContext
import ru.rallerel.gelios.ui.newscreens.editprofile.model.EditProfileSideEffect
import ru.rallerel.gelios.ui.newscreens.editprofile.model.EditProfileState
import ru.rallerel.gelios_core.mvp.model.ModelImpl
import ru.rallerel.gelios_core.mvp.model.entity.User
import rx.subscriptions.CompositeSubscription
import kotlin.text.Regex
import kotlin.text.RegexOption

class EditProfileViewModel() : MviViewModel<EditProfileState, EditProfileSideEffect>() {
    private companion object{
        /**
         * Three groups: a local part, a domain, and a final suffix of 2 to 6 letters; matched with
         * IGNORE_CASE, so capital letters pass too.
         */
        @Suppress("MemberVisibilityCanBePrivate")
        const val EMAIL_VALIDATION_PATTERN =
            "([a-z0-9_\\.-]+)@([a-z0-9_\\.-]+)\\.([a-z]{2,6})$"
    }

    override val initialState: EditProfileState = EditProfileState()

    private val modelImpl by lazy { ModelImpl.getInstance() }
    private val compositeSubscription by lazy { CompositeSubscription() }

    init {
        getUserInfo()
    }

    override fun onCleared() {
        // Clearing unsubscribes pending load and save requests, so their callbacks no longer
        // reduce state once the view model is gone.
        compositeSubscription.clear()
        super.onCleared()
    }

    fun showBirthDatePicker() = intent {
        val birthDateMillis = this.state.birthDateMillis
        this.sendSideEffect(EditProfileSideEffect.ShowBirthDatePicker(birthDateMillis))
    }

    fun setBirthDate(birthDateMillis: Long) = intent {
        // The date is stored locally before the state update; saveChanges never puts it into the
        // User it sends.
        MainPrefs.setBirthDate(birthDateMillis)
        this.reduceState { copy(birthDateMillis = birthDateMillis) }
    }

    fun setEmail(email: String) = intent {
        val isValid = isEmailValid(email)
        this.reduceState { copy(email = email, isEmailValid = isValid) }
    }

    fun setPhone(phone: String) = intent {
        this.reduceState { copy(phone = phone) }
    }

    fun saveChanges() {
        // The User is built from a snapshot of the current state. Progress turns on at subscribe
        // and turns off in either callback.
        val user = getState().run { User(userId, name, phone, email) }
        modelImpl.editUser(user)
            .doOnSubscribe { changeProgressState(true) }
            .subscribe({ editedUser ->
                reduceState {
                    // The server reply replaces the local fields and clears progress in one
                    // reduction before NavigateBack is sent.
                    copy(
                        isProgress = false,
                        userId = editedUser.id,
                        name = editedUser.name,
                        phone = editedUser.phone,
                        email = editedUser.mail
                    )
                }

                sendSideEffect(
                    EditProfileSideEffect.NavigateBack
                )
            }, { error ->
                changeProgressState(false)
                this.sendSideEffect(
                    EditProfileSideEffect.ShowUnknownError(error)
                )
            }).also { compositeSubscription.add(it) }
    }

    fun navigateBack() = intent {
        sendSideEffect(EditProfileSideEffect.NavigateBack)
    }

    private fun getUserInfo() {
        modelImpl.loadProfile()
            .doOnSubscribe { changeProgressState(true) }
            .subscribe({ user ->
                reduceState {
                    // Birth date comes from MainPrefs, not from the loaded user.
                    copy(
                        isProgress = false,
                        userId = user.id,
                        name = user.name,
                        phone = user.phone,
                        email = user.mail,
                        birthDateMillis = MainPrefs.getBirthDate()
                    )
                }
            }, { error ->
                changeProgressState(false)
                this.sendSideEffect(
                    EditProfileSideEffect.ShowUnknownError(error)
                )
            })
            .also { compositeSubscription.add(it) }
    }

    /**
     * This variant is used in Rx callbacks, which run outside an intent block; it returns the Job
     * that reduceState gives back.
     */
    private fun changeProgressState(isProgress: Boolean): Job =
        reduceState { copy(isProgress = isProgress) }

    private suspend fun StoreContext<EditProfileState, EditProfileSideEffect>.changeProgressState(isProgress: Boolean) {
        reduceState { copy(isProgress = isProgress) }
    }

    @Suppress("EmailValidation")
    fun isEmailValid(email: String): Boolean =
        email.matches(Regex(EMAIL_VALIDATION_PATTERN, RegexOption.IGNORE_CASE))
}
