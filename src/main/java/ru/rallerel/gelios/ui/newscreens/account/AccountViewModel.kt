/*
 * Drives the account settings screen as an MVI view model. Most public actions either run an
 * intent block that reduces AccountState or posts an AccountSideEffect, or subscribe to an Rx call
 * on the profile model or the login manager. Those Rx subscriptions are gathered in one
 * CompositeSubscription that is cleared in onCleared, so callbacks stop after the view model goes
 * away. Settings such as auto update, push notifications and map type are written to MainPrefs,
 * and the state is then reduced to match. The isProgress flag is raised before work starts and
 * lowered when the work ends or fails.
 */
package ru.rallerel.gelios.ui.newscreens.account

import android.content.Context
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import ru.rallerel.gelios.LoginManagerImpl
import ru.rallerel.gelios.MainPrefs
import ru.rallerel.gelios.R
import ru.rallerel.gelios.mvi.MviViewModel
import ru.rallerel.gelios.mvi.extensions.intent
import ru.rallerel.gelios.mvi.extensions.reduceState
import ru.rallerel.gelios.mvi.extensions.sendSideEffect
import ru.rallerel.gelios.mvi.store.StoreContext
import ru.rallerel.gelios.ui.newscreens.account.model.AccountSideEffect
import ru.rallerel.gelios.ui.newscreens.account.model.AccountState
import ru.rallerel.gelios_core.mvp.model.ModelImpl
import rx.subscriptions.CompositeSubscription

class AccountViewModel : MviViewModel<AccountState, AccountSideEffect>() {

    internal val modelImpl by lazy { ModelImpl.getInstance() }

    private val loginManagerImpl by lazy { LoginManagerImpl.getInstance() }

    internal val eventBus by lazy { EventBus.getDefault() }

    /**
     * Holds the subscriptions started by openBalancePaymentScreen, getUserInfo and changePassword.
     */
    private val compositeSubscription by lazy { CompositeSubscription() }

    override val initialState = AccountState()

    override fun onCleared() {
        // Unsubscribes every held subscription so late results cannot reduce state or send
        // effects; clear, unlike unsubscribe, leaves the container usable.
        compositeSubscription.clear()

        super.onCleared()
    }

    /**
     * Raises progress, applies the initial-data reducer, then starts the profile request;
     * getUserInfo lowers progress itself only on error.
     */
    fun loadInitialData(applicationContext: Context) = intent(Dispatchers.IO) {
        changeProgressState(true)
        reduceState(AccountViewModelLoadInitialData(this@AccountViewModel, applicationContext))
        getUserInfo()
    }

    fun openPersonalInfoScreen() = intent { this.openPersonalInfoScreen() }

    fun showAddBalanceDialog() = intent { this.showAddBalanceDialog() }

    fun changeAutoUpdateState(enabled: Boolean) = intent {
        changeProgressState(true)
        // The preference is saved and the model is told about the interval before the state is
        // updated, and progress is cleared in that same reduction.
        MainPrefs.automaticUpdate = enabled
        ModelImpl.getInstance().intervalChanged()
        reduceState { copy(isAutoUpdateEnabled = enabled, isProgress = false) }
    }

    fun changePushNotificationsState(enabled: Boolean) = intent {
        changeProgressState(true)
        // Example: enabled with a blank token saves false, fetches a token, and only on success
        // saves true and turns the switch on. Disabled saves false and reduces false with no
        // fetch.
        val isFirebaseTokenExist = MainPrefs.firebaseToken.isNotBlank()

        MainPrefs.showPushNotify = enabled && isFirebaseTokenExist

        if (!enabled || isFirebaseTokenExist) {
            reduceState { copy(isPushNotificationsEnabled = enabled) }
        } else {
            // onSuccess hands the Result back unchanged, so exceptionOrNull is non-null only on
            // failure, and only then is an error effect sent.
            loadFirebaseToken()
                .onSuccess { token ->
                    MainPrefs.firebaseToken = token
                    MainPrefs.showPushNotify = true

                    this@AccountViewModel.reduceState { copy(isPushNotificationsEnabled = true) }
                }
                .exceptionOrNull()
                ?.let { error ->
                    this@AccountViewModel.sendSideEffect(AccountSideEffect.ShowUnknownError(error))
                }
        }

        // Runs after both branches, so progress clears even when the token fetch failed.
        changeProgressState(false)
    }

    private suspend fun loadFirebaseToken(): Result<String> = runCatching {
        // Tasks.await blocks until the Firebase task finishes, so it runs on IO; runCatching turns
        // a thrown exception into a failed Result.
        withContext(Dispatchers.IO) {
            Tasks.await(FirebaseMessaging.getInstance().token)
        }
    }

    fun showChangeAutoUpdateIntervalDialog() = intent {
        this.showChangeAutoUpdateIntervalDialog()
    }

    fun showChooseMapTypeDialog() = intent { this.showChooseMapTypeDialog() }

    fun changeTrafficJamState(enabled: Boolean) = intent {
        // Delegated effects get both the store context and the view model.
        changeTrafficJamStateEffect(this, this@AccountViewModel, enabled)
    }

    fun showChangeTrackWidthDialog() = intent { this.showChangeTrackWidthDialog() }

    fun showChangeTrackColorDialog() = intent { this.showChangeTrackColorDialog() }

    fun openSendFeedbackScreen() = intent { this.openSendFeedbackScreen() }

    fun openLegalInfoScreen() = intent { this.openLegalInfoScreen() }

    fun showLogoutDialog() = intent { postSideEffect(AccountSideEffect.ShowLogoutDialog) }

    fun showChangePasswordDialog() = intent { this.showChangePasswordDialog() }

    /**
     * Not an intent: doOnSubscribe raises progress when the Rx chain starts, and both callbacks
     * lower it before sending their effect.
     */
    fun openBalancePaymentScreen(amount: Double) {
        loginManagerImpl.getPaymentLink(amount)
            .doOnSubscribe { changeProgressState(true) }
            .subscribe(
                { link ->
                    changeProgressState(false)
                    sendSideEffect(AccountSideEffect.OpenBalancePaymentScreen(link))
                },
                { error ->
                    changeProgressState(false)
                    sendSideEffect(AccountSideEffect.ShowUnknownError(error))
                }
            )
            .also { compositeSubscription.add(it) }
    }

    fun changeAutoUpdateInterval(newInterval: Int) = intent {
        changeAutoUpdateIntervalEffect(this, this@AccountViewModel, newInterval)
    }

    fun changeTrackColor(trackColorNameNew: String, trackColorValueNew: Int) = intent {
        changeTrackColorEffect(this, this@AccountViewModel, trackColorValueNew, trackColorNameNew)
    }

    fun changeTrackWidth(newTrackWidth: Int) = intent {
        changeTrackWidthEffect(this, this@AccountViewModel, newTrackWidth)
    }

    internal fun getCurrentMapType(context: Context): String {
        val availableMapNames = context.resources.getStringArray(R.array.map_names)
        val mapTypes = context.resources.getStringArray(R.array.map_names_value)
        // The two arrays are read as parallel lists; indexOf gives -1 when the stored value is
        // missing. For example, a value at index 2 returns the name at index 2.
        val indexType = mapTypes.indexOf(MainPrefs.mapType)

        return if (indexType > -1) {
            availableMapNames[indexType]
        } else {
            // Stored map type is unknown: fall back to the first available one
            MainPrefs.mapType = mapTypes.first()
            availableMapNames.first()
        }
    }

    internal fun getCurrentTrackColor(context: Context): String {
        val trackColor = MainPrefs.trackColor
        val colorValues = context.resources.getIntArray(R.array.track_color_values)
        // An unknown color falls back to index 0 without being saved, unlike the map type.
        val foundColorIndex = colorValues.indexOf(trackColor).takeIf { it != -1 } ?: 0
        val colorNames = context.resources.getStringArray(R.array.track_color_names)

        return colorNames[foundColorIndex]
    }

    private fun getUserInfo() {
        // The success branch only applies the user-info reducer; the error branch lowers progress
        // and reports the error.
        modelImpl.loadProfile()
            .doOnSubscribe { changeProgressState(true) }
            .subscribe(
                { user ->
                    reduceState(AccountViewModelUserInfoUpdate(user))
                },
                { error ->
                    changeProgressState(false)
                    sendSideEffect(AccountSideEffect.ShowUnknownError(error))
                }
            )
            .also { compositeSubscription.add(it) }
    }

    /**
     * Plain variant for Rx callbacks, which run outside a StoreContext.
     */
    private fun changeProgressState(isProgress: Boolean) = reduceState { copy(isProgress = isProgress) }

    // Variant used inside intents, reduces the state through the store context
    private suspend fun StoreContext<AccountState, AccountSideEffect>.changeProgressState(isProgress: Boolean) {
        reduceState { copy(isProgress = isProgress) }
    }

    fun changeMapType(mapTypeNew: String, mapValueNew: String) = intent {
        changeMapTypeEffect(this, this@AccountViewModel, mapValueNew, mapTypeNew)
    }

    fun changePassword(newPassword: String) {
        loginManagerImpl.changePassword(newPassword)
            .doOnSubscribe { changeProgressState(true) }
            .subscribe(
                { isPasswordChanged ->
                    changeProgressState(false)

                    // A false result is shown as a password-change error; true sends no effect.
                    if (!isPasswordChanged) {
                        sendSideEffect(AccountSideEffect.ShowChangePasswordError)
                    }
                },
                { error ->
                    changeProgressState(false)
                    sendSideEffect(AccountSideEffect.ShowUnknownError(error))
                }
            )
            .also { compositeSubscription.add(it) }
    }

    fun logout() = intent {
        // Progress is raised and lowered around logOut inside the same intent.
        changeProgressState(true)
        loginManagerImpl.logOut()
        changeProgressState(false)
    }

    fun showPaymentHelpDialog() = intent { postSideEffect(AccountSideEffect.ShowPaymentHelpDialog) }

    /**
     * Internal, so other classes in this module can read these constants.
     */
    internal companion object {
        const val CURRENCY_CODE = ""

        const val MENU_BALANCE = "balance"

        const val MIN_AMOUNT = 300.0
    }
}
