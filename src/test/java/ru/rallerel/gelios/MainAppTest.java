/*
 * Starts the app with stored credentials and checks that the login manager exists and uses the
 * test server's address. It then checks that opening the login screen ends with three units whose
 * isStub is false stored in Realm.
 */
package ru.rallerel.gelios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import io.realm.Realm;

import org.junit.Test;

import ru.rallerel.gelios.ui.activity.LoginActivity;
import ru.rallerel.gelios_core.mvp.model.entity.Unit;

public class MainAppTest extends AppTest {

    @Test
    public void startWithStoredLoginSetsUpTheAppAndUpdatesUnitsInTheForeground() {
        restartWithStoredLogin("demo", "demo");
        assertNotNull(LoginManagerImpl.getInstance());
        assertEquals(dns(), LoginManagerImpl.getInstance().getDns());

        start(LoginActivity.class, new Intent());
        waitFor(() -> Realm.getDefaultInstance().where(Unit.class).equalTo("isStub", false).count() == 3);
    }
}
