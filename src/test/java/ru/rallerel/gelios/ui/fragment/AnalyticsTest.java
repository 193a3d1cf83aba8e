package ru.rallerel.gelios.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.nio.file.Files;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import ru.rallerel.gelios.AppTest;
import ru.rallerel.gelios.DownloadService;
import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.activity.MainActivity;
import ru.rallerel.gelios.ui.activity.SelectUnitActivity;
import ru.rallerel.gelios_core.mvp.model.entity.Unit;

public class AnalyticsTest extends AppTest {

    private MainActivity main;

    /** Logs in as demo, waits for the units and opens the Analytics tab's page. */
    private Fragment analyticPage(int page) {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        restartWithStoredLogin("demo", "demo");
        main = start(MainActivity.class, new Intent());
        waitFor(() -> Realm.getDefaultInstance().where(Unit.class).equalTo("isStub", false).count() == 3);
        TabLayout tabs = main.findViewById(R.id.main_tabs);
        tabs.selectTab(tabs.getTabAt(MainActivity.TAB_ANALYTIC));
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tab" + MainActivity.TAB_ANALYTIC);
        TabLayout pages = tab.requireView().findViewById(R.id.analytic_tabs);
        pages.selectTab(pages.getTabAt(page));
        return tab.getChildFragmentManager().findFragmentByTag("analytic" + page);
    }

    /** Runs the report download the app started and returns the toasts' last text. */
    private String runDownload() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildIntentService(DownloadService.class, intent).create().get().onStartCommand(intent, 0, 1);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && !ShadowToast.getTextOfLatestToast().startsWith("Building"));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void unitReportIsSavedAsThePdfTheServerBuilt() throws Exception {
        Fragment report = analyticPage(0);
        Spinner templates = report.requireView().findViewById(R.id.report_template_spinner);
        waitFor(() -> templates.getAdapter() != null);
        report.requireView().findViewById(R.id.object_selected_button).performClick();
        report.requireView().findViewById(R.id.report_object_button).performClick();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SelectUnitActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(Intent.EXTRA_RETURN_RESULT, new long[]{101}));
        waitFor(() -> report.requireView().findViewById(R.id.execute_button).isEnabled());

        report.requireView().findViewById(R.id.execute_button).performClick();
        String told = runDownload();
        assertTrue(told, told.startsWith("Report saved: "));
        File file = new File(told.substring("Report saved: ".length()));
        assertTrue(file.getName(), file.getName().startsWith("Truck 101_1_") && file.getName().endsWith(".pdf"));
        assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").startsWith("%PDF"));
    }
}
