/*
 * Exercises the unit popup's Command tab on its own: each test signs in as demo, hosts the tab's
 * fragment in a bare FragmentActivity and waits for the template spinner's adapter. Sending
 * chooses a template position, types free text and clicks build; waits then key on toasts. Toasts
 * are counted before each send, so an older identical toast cannot satisfy the wait. Later tests
 * follow a sent command into the history screen and into the background check that reports it as
 * done.
 */
package ru.rallerel.gelios.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ru.rallerel.gelios.AppTest;
import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.activity.CommandHistoryActivity;
import ru.rallerel.gelios.ui.adapter.CmdHistoryAdapter;
import ru.rallerel.gelios_core.mvp.model.CmdScanner;

/** The unit popup's Command tab, the command history and the executed-command check (jobs 36, 37, 51). */
public class PopUpCommandFragmentTest extends AppTest {

    /**
     * Kept so tests can drive the host's lifecycle, as in pause and resume below.
     */
    private ActivityController<FragmentActivity> host;
    private Spinner templates;

    /** Opens the Command tab of a seeded demo unit as PopUpFragment builds it, once its templates are loaded. */
    private void openCommandTab(long unitId, String unitName) {
        restartWithStoredLogin("demo", "demo");
        // setup() takes the host through create, start and resume before the fragment is added
        // synchronously by commitNow.
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, PopUpCommandFragment.buildFragment(unitId, unitName)).commitNow();
        templates = host.get().findViewById(R.id.report_template_spinner);
        // The adapter is set only once the templates have loaded, so no selection is possible
        // before this.
        waitFor(() -> templates.getAdapter() != null);
    }

    private void send(int templatePosition, String text) {
        templates.setSelection(templatePosition);
        // The selection is applied asynchronously; text is typed only after the wanted position
        // has taken.
        waitFor(() -> templates.getSelectedItemPosition() == templatePosition);
        ((EditText) host.get().findViewById(R.id.command_edit_text)).setText(text);
        host.get().findViewById(R.id.build_button).performClick();
    }

    private void sendAndWaitForSentToast(int templatePosition, String text) {
        int toasts = shadowOf(app).getShownToasts().size();
        send(templatePosition, text);
        // The count must rise and the newest toast must be the sent message; either alone could
        // match an earlier send.
        waitFor(() -> shadowOf(app).getShownToasts().size() > toasts
                && app.getString(R.string.command_scanner_command_send).equals(ShadowToast.getTextOfLatestToast()));
    }

    private String doneToast(String unit, String command) {
        // The command name is quoted before it is put into the done template.
        return app.getString(R.string.command_scanner_command_done_template, unit, "\"" + command + "\"");
    }

    @Test
    public void commandTabOffersTemplatesSendsCommandsAndWarnsOnEmptyFreeText() {
        openCommandTab(102, "Truck 102");
        // Five entries, with position 0 being the no-template choice.
        assertEquals(5, templates.getAdapter().getCount());
        assertEquals(app.getString(R.string.no_template), templates.getAdapter().getItem(0).toString());
        assertEquals("Block engine", templates.getAdapter().getItem(2).toString());

        // No template and empty free text gives the empty-command warning at once.
        send(0, "");
        assertEquals(app.getString(R.string.empty_command_warning), ShadowToast.getTextOfLatestToast());

        sendAndWaitForSentToast(0, "getgps");
        // A template at position 2 sends even with empty free text.
        sendAndWaitForSentToast(2, "");
    }

    @Test
    public void tabLeftWhileACommandIsSentShowsNoProgressOnReturn() {
        openCommandTab(102, "Truck 102");
        send(0, "getgps");
        View progress = host.get().findViewById(R.id.progress_bar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // A full round trip through stop and start while the send is still running.
        host.pause().stop().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void historyListsPendingCommandsNewestFirstUnderDateRows() {
        openCommandTab(103, "Car 103");
        // The second between the sends gives them distinct times, so newest-first order is
        // decided.
        sendAndWaitForSentToast(1, "");
        waitSeconds(1);
        sendAndWaitForSentToast(0, "setdigout 1");

        host.get().findViewById(R.id.history_button).performClick();
        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(103L, intent.getLongExtra("id", -1));
        CommandHistoryActivity history = start(CommandHistoryActivity.class, intent);
        waitFor(() -> shows(history, "Block engine"));
        CmdHistoryAdapter list = (CmdHistoryAdapter) ((RecyclerView) history.findViewById(R.id.list_unit)).getAdapter();
        // Four rows: the subtitle, today's date row, then the two commands, the latest first.
        assertEquals(4, list.getItemCount());
        assertEquals(app.getString(R.string.command_history_list_query_subtitle), list.getItem(0).mTitle);
        assertEquals(2, list.getItemViewType(1)); // today's date row
        assertEquals("Block engine", list.getItem(2).mItem.getName());
        assertEquals("Get position", list.getItem(3).mItem.getName());
    }

    @Test
    public void executedCommandIsReportedInTheForegroundOnly() {
        openCommandTab(101, "Truck 101");
        sendAndWaitForSentToast(1, "");
        // Trimming with TRIM_MEMORY_UI_HIDDEN tells the app its UI went to the background.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        // Long enough for the check to find the command done; no toast may appear while hidden.
        waitSeconds(16);
        assertFalse(ShadowToast.showedToast(doneToast("Truck 101", "Get position")));

        // Returning to the foreground brings the delayed done toast.
        host.pause().resume();
        waitFor(() -> ShadowToast.showedToast(doneToast("Truck 101", "Get position")));
    }

    @Test
    public void commandStillPendingAfterTheScanPeriodIsDroppedWithoutToast() {
        openCommandTab(101, "Truck 101");
        // A scan interval of 1 and a scanning period of 3, in the config's units, replace the
        // scanner's settings.
        CmdScanner.init(new CmdScanner.CommandScannerConfig() {
            @Override
            public int getIntervalBetweenScan() {
                return 1;
            }

            @Override
            public int getPeriodOfScanning() {
                return 3;
            }
        });
        sendAndWaitForSentToast(1, "");
        // Well past the scanning period; the command is dropped, so no done toast ever shows.
        waitSeconds(13);
        assertFalse(ShadowToast.showedToast(doneToast("Truck 101", "Get position")));
    }
}
