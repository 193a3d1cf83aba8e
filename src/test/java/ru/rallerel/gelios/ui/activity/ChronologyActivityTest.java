/*
 * Checks that a seeded day of messages for unit 102 becomes chronology rows of the movement,
 * parking, stop and fuel-drain kinds. It also checks that the first rows are a parking and then a
 * drain, and that the depot address and the drained volume are shown.
 */
package ru.rallerel.gelios.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;
import java.util.EnumSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import ru.rallerel.gelios.AppTest;
import ru.rallerel.gelios.R;
import ru.rallerel.gelios_core.mvp.views.ChronologyView.ListItem.ItemType;

public class ChronologyActivityTest extends AppTest {

    @Test
    public void seededMessagesBecomeMovementParkingStopAndFuelRows() {
        restartWithStoredLogin("demo", "demo");
        // The splash screen runs first, and the test waits for it to start its next activity, so
        // the logged-in session is set up before the chronology opens.
        start(SplashScreenActivity.class, new Intent());
        waitForStartedActivity();
        Intent intent = new Intent(app, ChronologyActivity.class).putExtra("id", 102L).putExtra("name", "Truck 102");
        // Only create() runs here, so fromDate can be moved back a day before the rest of the
        // lifecycle runs.
        ActivityController<ChronologyActivity> controller = Robolectric.buildActivity(ChronologyActivity.class, intent).create();
        // from yesterday's midnight: a whole seeded day (trips, and a 45 l drain at 03:00), whatever the time now
        controller.get().fromDate.add(Calendar.DAY_OF_MONTH, -1);
        ChronologyActivity activity = controller.start().resume().visible().get();

        RecyclerView list = activity.findViewById(R.id.list_unit);
        // Waits until more than eight rows are shown. Adapter view types are ItemType ordinals,
        // which the loop maps back to kinds.
        waitFor(() -> list.getAdapter().getItemCount() > 8);
        Set<ItemType> types = EnumSet.noneOf(ItemType.class);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            types.add(ItemType.values()[list.getAdapter().getItemViewType(i)]);
        }
        assertTrue(types.containsAll(EnumSet.of(ItemType.Movement, ItemType.Parking, ItemType.Stop, ItemType.FuelDischarge)));
        // parked at the depot since midnight, then drained there
        assertEquals(ItemType.Parking.ordinal(), list.getAdapter().getItemViewType(0));
        assertEquals(ItemType.FuelDischarge.ordinal(), list.getAdapter().getItemViewType(1));
        assertTrue(shows(activity, "Main depot"));
        assertTrue(shows(activity, "45.0"));
    }
}
