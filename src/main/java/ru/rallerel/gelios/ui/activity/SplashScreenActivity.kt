/*
 * Decides where the app goes at launch. With a stored login it zips two model refresh streams on
 * the io scheduler and opens MainActivity once both emit; without one it posts a delayed jump to
 * LoginActivity. A failure either logs out and takes the same delayed jump, or shows an indefinite
 * snackbar whose action calls login() again. Every UI step first checks isDestroyed, because
 * results and delayed posts can arrive after the activity is gone.
 */
package ru.rallerel.gelios.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.snackbar.Snackbar

import ru.rallerel.gelios.LoginManagerImpl
import ru.rallerel.gelios_core.GeliosException
import ru.rallerel.gelios_core.mvp.model.ModelImpl

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Entry screen, also opened after a log-in or a registration. With a stored login it refreshes
 * groups, units, zone groups and geozones before opening MainActivity. Otherwise it waits
 * autorizeDuration and opens LoginActivity.
 */
class SplashScreenActivity : AppCompatActivity() {

    companion object {
        private const val autorizeDuration = 1500L
        private val errorCodes: IntArray = intArrayOf(GeliosException.AUTHORIZATION_FAILED, GeliosException.AUTHORIZATION_FAILED_2)
    }

    private var loginSubscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        login()
    }

    private fun login() {
        if (LoginManagerImpl.getInstance().isAuthorised()) {
            val model = ModelImpl.getInstance()
            // zipWith pairs the first value of each stream and drops both, so success waits for
            // both refreshes, and an error from either goes to the error branch. A retry reassigns
            // this field, so onDestroy cancels only the latest subscription.
            loginSubscription =  model.updateGroupsAndUnits()
                    .zipWith(model.updateGroupOfZone()) { t, u -> true }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        if (!isDestroyed) {
                            val intent = Intent(this, MainActivity::class.java)
                            // CLEAR_TASK with NEW_TASK removes this splash from the back stack, so
                            // this path needs no finish().
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)
                        }
                    }, {
                        when (it) {
                            is GeliosException -> {
                                // Only these codes log out and redirect to LoginActivity. Other
                                // codes (800/801: no connection) show the snackbar that retries.
                                if (it.errorCode in errorCodes) {
                                    // The log-out happens at once; only the screen change waits
                                    // autorizeDuration (1500 ms).
                                    LoginManagerImpl.getInstance().logOut()
                                    Handler(Looper.getMainLooper()).postDelayed({
                                        if (!this@SplashScreenActivity.isDestroyed) {
                                            startActivity(Intent(this@SplashScreenActivity, LoginActivity::class.java))
                                            finish()
                                        }
                                    }, autorizeDuration)
                                } else if (!isDestroyed) showErrorSnackbar()
                            }
                            else -> {
                                if (!isDestroyed) showErrorSnackbar()
                            }
                        }
                    })
        }
        else {
            // This post is not tied to loginSubscription, so onDestroy does not cancel it; only
            // the isDestroyed check stops a late start.
            Handler(Looper.getMainLooper()).postDelayed({
                if (!this@SplashScreenActivity.isDestroyed) {
                    startActivity(Intent(this@SplashScreenActivity, LoginActivity::class.java))
                    finish()
                }
            }, autorizeDuration)
        }
    }

    private fun showErrorSnackbar() {
        // Each tap on the action runs login() again, which creates a fresh subscription.
        val snackbar = Snackbar
                .make(findViewById<View>(android.R.id.content).rootView, "Enable internet connection and try to repeat", Snackbar.LENGTH_INDEFINITE)
                .setAction("Repeat") { login() }

        val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        // setMargins takes pixels, so the 110 top offset looks different on screens of different
        // density.
        params.setMargins(20, 110, 20, 0)
        snackbar.view.layoutParams = params
        snackbar.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribing drops pending callbacks, so a late result cannot start MainActivity or
        // show a snackbar.
        if (loginSubscription != null && loginSubscription?.isUnsubscribed == false) loginSubscription?.unsubscribe()
    }
}
