/*
 * Loads a unit's messages for a time range and turns them into a time-ordered list of chronology
 * rows for the view. onGetData cancels any earlier load, shows progress, and passes each message
 * batch through toListItems on the main thread. toListItems builds movement rows from trips,
 * parking and stop rows from stop detection, and refuelling or discharge rows from jumps in the
 * fuel sensor, then sorts all rows by start time.
 */
package ru.rallerel.gelios_core.mvp.presenter;

import android.content.Context;
import android.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios_core.StopsHelper;
import ru.rallerel.gelios_core.TripsHelper;
import ru.rallerel.gelios_core.mvp.model.Model;
import ru.rallerel.gelios_core.mvp.model.ModelImpl;
import ru.rallerel.gelios_core.mvp.model.entity.Message;
import ru.rallerel.gelios_core.mvp.model.entity.Sensor;
import ru.rallerel.gelios_core.mvp.model.entity.TrackParkingPoint;
import ru.rallerel.gelios_core.mvp.views.ChronologyView;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

public class ChronologyPresenterImpl implements ChronologyPresenter {

    /**
     * A change of the fuel sensor of at least this many litres between two messages is a
     * refuelling or a fuel discharge.
     */
    private static final float MIN_FUEL_CHANGE = 20;

    private ChronologyView view;
    private Model model;
    /**
     * Holds the running message load; onGetData and onStop cancel it.
     */
    private Subscription subscriptionGetMessages = Subscriptions.empty();

    private final static Logger logger = LoggerFactory.getLogger(ChronologyPresenterImpl.class);

    public ChronologyPresenterImpl(Context context, ChronologyView v) {
        view = v;
        model = ModelImpl.getInstance();
    }

    @Override
    public void onGetData(long unitId, long startTime, long endTime) {

        // A new range cancels the previous load so an older result cannot overwrite the newer one.
        if(!subscriptionGetMessages.isUnsubscribed()){
            subscriptionGetMessages.unsubscribe();
        }
        view.showProgress(true);

        // Results are delivered on the main thread. Progress is hidden on both completion and
        // error. No field filter: the rows need the addresses and the fuel sensor too.
        subscriptionGetMessages = model.getMessages(unitId,startTime,endTime,null).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Message>>() {
            @Override
            public void onCompleted() {
                view.showProgress(false);
            }

            @Override
            public void onError(Throwable e) {
                view.showProgress(false);
                view.showError(e);
            }

            @Override
            public void onNext(List<Message> messages) {
                // Each emitted batch is converted on the main thread and passed to showData whole.
                view.showData(toListItems(messages));
            }
        });
    }

    /**
     * Rows in time order: trips (TripsHelper) as movements with distance in km and average speed
     * in km/h; parkings and stops (StopsHelper) with the address where they began; and fuel sensor
     * jumps between two messages as refuellings and fuel discharges. Times are in seconds.
     */
    private static List<ChronologyView.ListItem> toListItems(List<Message> messages) {
        List<ChronologyView.ListItem> list = new ArrayList<ChronologyView.ListItem>();
        for (TripsHelper.Trip trip : new TripsHelper(messages).getTrips()) {
            float distance = 0;
            // Sums the segment lengths between consecutive messages from the trip's movement start
            // up to its end index, converting metres to kilometres.
            for (int i = trip.startMovIndex; i < trip.indx; i++) {
                distance += distance(messages.get(i), messages.get(i + 1)) / 1000f;
            }
            long duration = trip.time - trip.startMovTime;
            list.add(new ChronologyView.ListItem(ChronologyView.ListItem.ItemType.Movement, trip.startMovTime,
                    duration, distance, duration > 0 ? distance * 3600f / duration : 0f, null, null));
        }

        Map<Long, String> addresses = new HashMap<>();
        for (Message msg : messages) {
            // When several messages share a time, the first one's address is kept.
            if (!addresses.containsKey(msg.getTime())) addresses.put(msg.getTime(), msg.getAddress());
        }
        StopsHelper stopsHelper = new StopsHelper(messages);
        stopsHelper.calculate();
        for (TrackParkingPoint point : stopsHelper.getParking()) {
            list.add(new ChronologyView.ListItem(ChronologyView.ListItem.ItemType.Parking, point.getBeginStopTime(),
                    point.getEndStopTime() - point.getBeginStopTime(), null, null, null,
                    addresses.get(point.getBeginStopTime())));
        }
        for (TrackParkingPoint point : stopsHelper.getStops()) {
            list.add(new ChronologyView.ListItem(ChronologyView.ListItem.ItemType.Stop, point.getBeginStopTime(),
                    point.getEndStopTime() - point.getBeginStopTime(), null, null, null,
                    addresses.get(point.getBeginStopTime())));
        }

        // Only messages with a fuel reading become previous, so each reading is compared with the
        // last one that had a value, and unboxing fuelLevel(previous) cannot meet null.
        Message previous = null;
        for (Message msg : messages) {
            Float fuel = fuelLevel(msg);
            if (fuel == null) continue;
            // Example: 50 then 25 litres gives a change of -25, so a discharge of 25 starting at
            // the earlier message's time and lasting until the later one; 50 then 60 adds nothing.
            if (previous != null && Math.abs(fuel - fuelLevel(previous)) >= MIN_FUEL_CHANGE) {
                float change = fuel - fuelLevel(previous);
                list.add(new ChronologyView.ListItem(change > 0 ? ChronologyView.ListItem.ItemType.Refueling :
                        ChronologyView.ListItem.ItemType.FuelDischarge, previous.getTime(),
                        msg.getTime() - previous.getTime(), null, null, Math.abs(change), msg.getAddress()));
            }
            previous = msg;
        }

        // Collections.sort is stable, so rows with equal times keep the order movement, parking,
        // stop, fuel.
        Collections.sort(list, (a, b) -> Long.compare(a.getTime(), b.getTime()));
        return list;
    }

    private static float distance(Message from, Message to) {
        float[] result = new float[1];
        // Android writes the distance between the two points in metres into result[0].
        Location.distanceBetween(from.getPosition().getLat(), from.getPosition().getLon(),
                to.getPosition().getLat(), to.getPosition().getLon(), result);
        return result[0];
    }

    /**
     * The value of the message's "fuel" sensor, or null when it has none.
     */
    private static Float fuelLevel(Message msg) {
        if (msg.getSensors() == null) return null;
        // The first sensor keyed fuel decides; an unparsable value is treated like a missing
        // sensor.
        for (Sensor sensor : msg.getSensors()) {
            if ("fuel".equals(sensor.getKey())) {
                try {
                    return Float.parseFloat(sensor.getValue());
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }
        return null;
    }


    @Override
    public void onStop() {

        // Cancels the load without touching the view, so a late result is not delivered.
        if (!subscriptionGetMessages.isUnsubscribed()) {
            subscriptionGetMessages.unsubscribe();
        }
    }
}
