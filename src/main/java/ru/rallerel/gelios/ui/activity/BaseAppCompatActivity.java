/*
 * Base activity that fulfils the core View interface's error callbacks: a Throwable is shown as a
 * snackbar through ErrorExtensionsKt, while a plain message is shown as a long Toast.
 */
package ru.rallerel.gelios.ui.activity;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.ui.ErrorExtensionsKt;
import ru.rallerel.gelios_core.mvp.views.View;

public abstract class BaseAppCompatActivity extends AppCompatActivity implements View {
    /**
     * getClass() returns the concrete subclass, so each activity's log lines carry its own class
     * name.
     */
    protected Logger logger = LoggerFactory.getLogger(getClass());


    @Override
    public void showError(Throwable error) {
        ErrorExtensionsKt.showErrorSnackbar(this, error, null);
    }

    @Override
    public void showError(String error) {
        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
    }
}
