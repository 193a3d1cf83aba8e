package ru.rallerel.gelios.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;

import ru.rallerel.gelios.AppTest;
import ru.rallerel.gelios.MainPrefs;
import ru.rallerel.gelios.R;

public class LoginActivityTest extends AppTest {

    private LoginActivity login;

    @Before
    public void openLoginForm() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.INTERNET);
        login = start(LoginActivity.class, new Intent());
    }

    private void submit(String user, String password) {
        ((EditText) login.findViewById(R.id.login_text)).setText(user);
        ((EditText) login.findViewById(R.id.pass_text)).setText(password);
        login.findViewById(R.id.submit_button).performClick();
    }

    @Test
    public void seededAccountLogsInToMainActivity() {
        submit("fleet", "fleet2024");

        assertEquals(MainActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
        assertEquals("fleet", MainPrefs.INSTANCE.getLogin());
        assertEquals("fleet2024", MainPrefs.INSTANCE.getPassword());
        assertEquals(dns(), MainPrefs.INSTANCE.getServerDns());
    }

    @Test
    public void wrongPasswordShowsWrongLoginPassOrDnsMessage() {
        submit("fleet", "wrong");

        waitFor(() -> shows(login, login.getString(R.string.network_error_login_pass_dns)));
        assertEquals("", MainPrefs.INSTANCE.getPassword());
    }

    @Test
    public void passwordToggleShowsAndHidesThePassword() {
        EditText password = login.findViewById(R.id.pass_text);
        login.findViewById(R.id.pass_toggle).performClick();
        assertNull(password.getTransformationMethod());
        login.findViewById(R.id.pass_toggle).performClick();
        assertNotNull(password.getTransformationMethod());
    }

    @Test
    public void registrationCreatesTheAccountAndOpensMainActivity() {
        login.findViewById(R.id.registration_button).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(dns(), intent.getStringExtra("server"));
        RegistrationActivity registration = start(RegistrationActivity.class, intent);
        ((EditText) registration.findViewById(R.id.login_text)).setText("newcomer");
        ((EditText) registration.findViewById(R.id.pass_text)).setText("secret");
        ((EditText) registration.findViewById(R.id.mail_text)).setText("newcomer@example.com");
        registration.findViewById(R.id.submit_button).performClick();

        assertEquals(MainActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
        assertEquals("newcomer", MainPrefs.INSTANCE.getLogin());

        RegistrationActivity again = start(RegistrationActivity.class, intent);
        ((EditText) again.findViewById(R.id.login_text)).setText("demo");
        ((EditText) again.findViewById(R.id.pass_text)).setText("secret");
        again.findViewById(R.id.submit_button).performClick();
        waitFor(() -> shows(again, "Login already exists"));
    }

    @Test
    public void helpFeedbackAndPrivacyLinksStartTheirIntents() {
        login.findViewById(R.id.btn_info).performClick();
        Intent help = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(login.getString(R.string.login_info_link), help.getDataString());

        login.findViewById(R.id.btn_feedback).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(login.getString(R.string.feedback_email_address), mail.getData().getSchemeSpecificPart());

        login.findViewById(R.id.tv_privacy_policy).performClick();
        assertEquals(login.getString(R.string.privacy_policy_link), shadowOf(app).getNextStartedActivity().getDataString());
    }
}
