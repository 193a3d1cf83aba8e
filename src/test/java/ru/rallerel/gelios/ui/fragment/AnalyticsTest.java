/*
 * Robolectric tests of the Analytics tab's four pages and of the zone report popup, all ending in
 * a started activity or a `DownloadService` run. `openMain` logs in as demo through the splash and
 * keeps the MainActivity in `main`. `page` then selects the Analytics tab and one of its inner
 * pages, and `pickUnit` answers the unit picker for that page. `runDownload` runs the download
 * service directly and returns the last toast, which names the saved file or the error. Two tests
 * swap the HTTP side: one stops `standIn` and one points `ApiModule` at a local server that
 * returns an empty body.
 */
package ru.rallerel.gelios.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import ru.rallerel.gelios.AppTest;
import ru.rallerel.gelios.Config;
import ru.rallerel.gelios.DownloadService;
import ru.rallerel.gelios.MainPrefs;
import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.activity.DrivingQualityViewActivity;
import ru.rallerel.gelios.ui.activity.GraphViewActivity;
import ru.rallerel.gelios.ui.activity.MainActivity;
import ru.rallerel.gelios.ui.activity.NotificationsListActivity;
import ru.rallerel.gelios.ui.activity.SelectGroupActivity;
import ru.rallerel.gelios.ui.activity.SelectUnitActivity;
import ru.rallerel.gelios.ui.activity.SplashScreenActivity;
import ru.rallerel.gelios.ui.custom_view.OrderedChartDataSet;
import ru.rallerel.gelios_core.api.ApiModule;

public class AnalyticsTest extends AppTest {

    /**
     * Set by `openMain`; `page` and `pickUnit` read it, so `openMain` must run first.
     */
    private MainActivity main;

    /** Starts as demo (units, groups and zones loaded by the splash) and opens the Analytics tab's page. */
    private Fragment analyticPage(int page) {
        openMain();
        return page(page);
    }

    private void openMain() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        // No timed updates: their first tick would race the splash's load of a fresh store.
        MainPrefs.INSTANCE.setAutomaticUpdate(false);
        restartWithStoredLogin("demo", "demo");
        start(SplashScreenActivity.class, new Intent());
        // The intent the splash started is expected to target MainActivity, and that intent is
        // what starts it here.
        main = start(MainActivity.class, waitForStartedActivity());
    }

    private Fragment page(int page) {
        TabLayout tabs = main.findViewById(R.id.main_tabs);
        // Selecting the tab makes MainActivity add its fragment, which is then looked up by the
        // tag built from the tab index.
        tabs.selectTab(tabs.getTabAt(MainActivity.TAB_ANALYTIC));
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tab" + MainActivity.TAB_ANALYTIC);
        TabLayout pages = tab.requireView().findViewById(R.id.analytic_tabs);
        pages.selectTab(pages.getTabAt(page));
        // Inner pages are tagged "analytic" plus their index, e.g. page 3 is found as "analytic3".
        return tab.getChildFragmentManager().findFragmentByTag("analytic" + page);
    }

    /** Runs the report download the app started and returns the toasts' last text. */
    private String runDownload() {
        // `getNextStartedService` takes the queued intent, so each call consumes one started
        // download.
        return runDownload(shadowOf(app).getNextStartedService());
    }

    private String runDownload(Intent intent) {
        assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
        // Counts the toasts already shown, so the wait below looks only for the two this download
        // adds.
        int toasts = ShadowToast.shownToastCount();
        // Under Robolectric, starting a service only records its intent, so the service is built
        // and given the intent by hand with start id 1.
        Robolectric.buildIntentService(DownloadService.class, intent).create().get().onStartCommand(intent, 0, 1);
        // "Building the report", then where it is saved or what went wrong
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void unitReportIsSavedAsThePdfTheServerBuilt() throws Exception {
        Fragment report = analyticPage(0);
        Spinner templates = report.requireView().findViewById(R.id.report_template_spinner);
        // Execution needs the report templates, so the test waits until the spinner's adapter
        // exists.
        waitFor(() -> templates.getAdapter() != null);
        // Switches the page to single-unit mode before the picker is opened.
        report.requireView().findViewById(R.id.object_selected_button).performClick();
        pickUnit(report, 101);

        report.requireView().findViewById(R.id.execute_button).performClick();
        String told = runDownload();
        assertTrue(told, told.startsWith("Report saved: "));
        // Removing the fixed prefix leaves the path of the saved file.
        File file = new File(told.substring("Report saved: ".length()));
        // The file name starts with the unit's name "Truck 101" followed by "_1_" and has a .pdf
        // extension.
        assertTrue(file.getName(), file.getName().startsWith("Truck 101_1_") && file.getName().endsWith(".pdf"));
        // ISO-8859-1 maps each byte to one character, so the first four bytes can be compared with
        // the PDF header "%PDF".
        assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").startsWith("%PDF"));

        // Switching to group mode makes the object button open the group picker instead of the
        // unit picker.
        report.requireView().findViewById(R.id.group_selected_button).performClick();
        report.requireView().findViewById(R.id.report_object_button).performClick();
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectGroupActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(Intent.EXTRA_RETURN_RESULT, new long[]{11}));
        // The button shows the picked group's name once group 11 has been applied.
        waitFor(() -> ((TextView) report.requireView().findViewById(R.id.report_object_button)).getText().toString().equals("Trucks"));
        report.requireView().findViewById(R.id.execute_button).performClick();
        told = runDownload();
        assertTrue(told, told.startsWith("Report saved: ") && told.contains("/Trucks_1_"));
    }

    @Test
    public void reportWithoutItsTemplatesCannotBeExecuted() {
        openMain();
        // `standIn` stops after the splash has loaded but before the report page opens, so the
        // page's template load fails.
        standIn.stop();
        Fragment report = page(0);
        report.requireView().findViewById(R.id.report_object_button).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(Intent.EXTRA_RETURN_RESULT, new long[]{11}));
        waitFor(() -> "Trucks".contentEquals(((TextView) report.requireView().findViewById(R.id.report_object_button)).getText()));
        // Even with a group picked, execution stays disabled because no template list arrived.
        assertFalse(report.requireView().findViewById(R.id.execute_button).isEnabled());
    }

    @Test
    public void unitPickerOffersNoConnectionFilterItsListCannotApply() {
        Fragment report = analyticPage(0);
        report.requireView().findViewById(R.id.object_selected_button).performClick();
        report.requireView().findViewById(R.id.report_object_button).performClick();
        SelectUnitActivity picker = start(SelectUnitActivity.class, shadowOf(main).getNextStartedActivity());
        // The unit picker opened from the report must not show its filter icon.
        assertFalse(picker.findViewById(R.id.iv_filter).isShown());
    }

    /** Picks a unit in the page through the unit picker's answer. */
    private void pickUnit(Fragment page, long unitId) {
        page.requireView().findViewById(R.id.report_object_button).performClick();
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectUnitActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(Intent.EXTRA_RETURN_RESULT, new long[]{unitId}));
        // The execute button turning on is the sign that the picked unit has been applied to the
        // page.
        waitFor(() -> page.requireView().findViewById(R.id.execute_button).isEnabled());
    }

    @Test
    public void speedGraphOfTheWeekIsDrawnFromTheUnitsMessages() {
        Fragment params = analyticPage(1);
        pickUnit(params, 101);
        params.requireView().findViewById(R.id.execute_button).performClick();
        // Executing before any sensor is checked only shows a toast and starts nothing.
        assertTrue(ShadowToast.showedToast(app.getString(R.string.select_something_for_graph)));

        params.requireView().findViewById(R.id.report_fast_week_button).performClick();
        ViewGroup sensors = params.requireView().findViewById(R.id.graph_params_container);
        ((CheckBox) sensors.getChildAt(0)).setChecked(true);
        params.requireView().findViewById(R.id.execute_button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertArrayEquals(new long[]{-1}, intent.getLongArrayExtra(GraphViewActivity.GRAPH_FIELDS_KEY));

        GraphViewActivity graph = start(GraphViewActivity.class, intent);
        LineChart chart = graph.findViewById(R.id.graph);
        // The chart's line data arrives asynchronously, after the messages load.
        waitFor(() -> chart.getLineData() != null);
        // Scans the first data set for its largest value; a positive maximum shows speeds were
        // drawn from real messages.
        float max = 0;
        for (Entry e : chart.getLineData().getDataSets().get(0).getValues()) max = Math.max(max, e.getY());
        assertTrue(max > 0);
        // a point lookup a quarter of the way to the next point finds the closer one
        OrderedChartDataSet line = (OrderedChartDataSet) chart.getLineData().getDataSets().get(0);
        float first = line.getValues().get(0).getX(), second = line.getValues().get(1).getX();
        // E.g. points at x 0 and x 100 give a lookup at 25, which must return index 0.
        assertEquals(0, line.getEntryIndex(first + (second - first) / 4, 0, DataSet.Rounding.CLOSEST));
        assertTrue(shows(graph, app.getString(R.string.speed)));
    }

    @Test
    public void drivingQualityOfTheWeekShowsItsBarsAndMark() {
        Fragment params = analyticPage(2);
        pickUnit(params, 102);
        EditText maxSpeed = params.requireView().findViewById(R.id.max_speed_ev);
        // An empty maximum speed must put an error on the field and, as the null check below
        // proves, start no activity.
        maxSpeed.setText("");
        params.requireView().findViewById(R.id.execute_button).performClick();
        assertEquals(app.getString(R.string.analytic_driver_quality_max_speed_empty_error), maxSpeed.getError().toString());
        assertNull(shadowOf(main).getNextStartedActivity());

        maxSpeed.setText("60");
        params.requireView().findViewById(R.id.report_fast_week_button).performClick();
        params.requireView().findViewById(R.id.execute_button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The typed 60 travels as an int extra; 0 would mean the extra is missing.
        assertEquals(60, intent.getIntExtra(DrivingQualityViewActivity.MAX_SPEED_KEY, 0));

        DrivingQualityViewActivity quality = start(DrivingQualityViewActivity.class, intent);
        BarChart chart = quality.findViewById(R.id.graph);
        waitFor(() -> chart.getData() != null);
        // The driving quality chart is expected to draw five data sets.
        assertEquals(5, chart.getData().getDataSets().size());
        TextView mark = quality.findViewById(R.id.quality_mark_text);
        // The mark may be any of the three grades, since it depends on the demo data; only an
        // unknown text fails.
        assertTrue(mark.getText().toString(), Arrays.asList(app.getString(R.string.mark_driving_good),
                app.getString(R.string.mark_driving_normal), app.getString(R.string.mark_driving_bad))
                .contains(mark.getText().toString()));
        assertTrue(shows(quality, String.format(app.getString(R.string.over_speed), 60)));
    }

    @Test
    public void notificationHistoryOfTheWeekListsTheServersNotifications() {
        Fragment page = analyticPage(3);
        page.requireView().findViewById(R.id.report_fast_week_button).performClick();
        page.requireView().findViewById(R.id.execute_button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NotificationsListActivity.class.getName(), intent.getComponent().getClassName());

        NotificationsListActivity history = start(NotificationsListActivity.class, intent);
        RecyclerView list = history.findViewById(R.id.list_unit);
        // The list's adapter and items arrive asynchronously, so both are awaited.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // A RecyclerView creates no child views until measured and laid out, so without these two
        // calls `getChildAt(0)` would find nothing.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        String message = ((TextView) list.getChildAt(0).findViewById(R.id.childTextViewMessage)).getText().toString();
        // Each message reads "<something> - <unit> entered|left <zone>".
        assertTrue(message, message.matches(".* - .* (entered|left) .*"));

        list.getChildAt(0).performClick();
        // Runs the fragment transaction the row click posted, so the map fragment is in place.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment onMap = history.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(onMap instanceof MapNotificationFragment);
        // E.g. "10:00 - Truck 101 entered Depot" yields "Truck 101", the unit name the popup's
        // title must show.
        String unit = message.replaceAll(".* - (.*) (entered|left) .*", "$1");
        assertEquals(unit, ((TextView) onMap.requireView().findViewById(R.id.title_name)).getText().toString());
        assertEquals(message, ((TextView) onMap.requireView().findViewById(R.id.message_text)).getText().toString());
        onMap.requireView().findViewById(R.id.close_window_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the popup removes its fragment from the content container.
        assertNull(history.getSupportFragmentManager().findFragmentById(android.R.id.content));
    }

    @Test
    public void zoneTemplateKeepsBuildDisabledUntilZonesArePicked() throws Exception {
        restartWithStoredLogin("demo", "demo");
        // A bare FragmentActivity hosts the popup, so no MainActivity or splash is needed here.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PopUpReportFragment report = PopUpReportFragment.buildFragment(101, "Truck 101", false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, report).commitNow();
        Spinner templates = report.requireView().findViewById(R.id.report_template_spinner);
        waitFor(() -> templates.getAdapter() != null);
        // Template position 3 is one that needs zones; after the looper runs, the build button
        // must stay disabled until zones are picked.
        templates.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        View build = report.requireView().findViewById(R.id.build_button);
        assertFalse(build.isEnabled());

        report.requireView().findViewById(R.id.selected_zones_view).performClick();
        Intent picker = shadowOf(host).getNextStartedActivityForResult().intent;
        // The zone picker is asked for multiple selection through the "mlt" extra.
        assertTrue(picker.getBooleanExtra("mlt", false));
        // The answer carries zone ids and names under "ids" and "names", as the picker's result is
        // read.
        shadowOf(host).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra("ids", new long[]{201}).putExtra("names", new String[]{"Depot"}));
        assertTrue(build.isEnabled());
        build.performClick();
        Intent download = shadowOf(app).getNextStartedService();
        // The picked zone id must reach the download service's intent.
        assertArrayEquals(new long[]{201}, download.getLongArrayExtra(DownloadService.KEY_ZONE_IDS));
        assertTrue(runDownload(download).startsWith("Report saved: "));
    }

    @Test
    public void emptyReportAnswerGivesTheEmptyReportError() throws Exception {
        restartWithStoredLogin("demo", "demo");
        // Port 0 lets the system choose a free loopback port, read back below to build the base
        // URL.
        HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        empty.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // A length of -1 sends status 200 with no body, so the report answer is empty.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        try {
            // The API client is aimed at this server under "/sdk/" for this download only; the
            // server is stopped in the finally block even if an assertion fails.
            ApiModule.getInstance().init("http://127.0.0.1:" + empty.getAddress().getPort() + "/sdk/", new Config());
            // The download intent is built by hand with unit 101 and template "1", so no report
            // page is needed.
            String told = runDownload(new Intent(app, DownloadService.class).putExtra(DownloadService.KEY_ID, 101L)
                    .putExtra(DownloadService.KEY_NAME, "Truck 101").putExtra(DownloadService.KEY_TEMPLATE_ID, "1"));
            assertEquals("Report not built: " + app.getString(R.string.report_error_empty), told);
        } finally {
            empty.stop(0);
        }
    }
}
