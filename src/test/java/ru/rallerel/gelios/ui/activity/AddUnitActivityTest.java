/*
 * Drives the add-unit screen. A scanned tracker with a typed name is created on the server and
 * stored in Realm with the scanned phone, and then the screen finishes. An empty name is refused
 * with a toast.
 */
package ru.rallerel.gelios.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ru.rallerel.gelios.AppTest;
import ru.rallerel.gelios.R;
import ru.rallerel.gelios_core.mvp.model.entity.Unit;

public class AddUnitActivityTest extends AppTest {

    @Test
    public void scannedUnitIsCreatedOnTheServerAndRefreshed() {
        restartWithStoredLogin("demo", "demo");
        AddUnitActivity activity = start(AddUnitActivity.class, new Intent());

        // what the QR scanner hands on for "id:..;type:..;tel:.."
        Map<String, String> scan = new HashMap<>();
        scan.put("id", "860000000000077");
        scan.put("type", "tracker");
        scan.put("tel", "+70000000077");
        // onScanResult is called directly with the parsed map, so no camera is involved.
        activity.onScanResult(scan);
        ((EditText) activity.findViewById(R.id.unit_name_textview)).setText("Van 7");
        activity.findViewById(R.id.create_button).performClick();

        // Polls Realm until exactly one unit named Van 7 exists. Its phone then shows that the
        // scanned fields went into the request.
        waitFor(() -> Realm.getDefaultInstance().where(Unit.class).equalTo("name", "Van 7").count() == 1);
        Unit unit = Realm.getDefaultInstance().where(Unit.class).equalTo("name", "Van 7").findFirst();
        assertEquals("+70000000077", unit.getPhone());
        waitFor(activity::isFinishing);
    }

    @Test
    public void emptyNameIsRefused() {
        // The toast is checked right after the click, without waiting, so the refusal happens on
        // the click itself.
        AddUnitActivity activity = start(AddUnitActivity.class, new Intent());
        activity.findViewById(R.id.create_button).performClick();
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.unit_name_empty_error)));
    }
}
