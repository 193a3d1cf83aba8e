/*
 * Finds trips, which are spans of movement, in a list of messages, either over the whole list or
 * over an index range. getTrips builds raw trips by switching between moving and staying on speed,
 * then runs correctTrips twice: first merging trips separated by short stops, then dropping short
 * trips. Each Trip records the message indices and times of its start and end.
 */
package ru.rallerel.gelios_core;

import java.util.ArrayList;
import java.util.List;

import ru.rallerel.gelios_core.mvp.model.entity.Message;

public class TripsHelper {
    private List<Message> messages;
    /**
     * 120 in the units of Message.getTime(); used both as the shortest stop that splits two trips
     * and as the length a trip must exceed to be kept.
     */
    private static final long MIN_PARKING_TIME = 2 * 60;

    public TripsHelper(List<Message> messages) {
        this.messages = messages;
    }

    public ArrayList<Trip> getTrips() {
        // For an empty list, to is -1 and no trips result.
        return getTrips(0, messages.size() - 1);
    }

    public ArrayList<Trip> getTrips(int from, int to) {
        ArrayList<Trip> trips = new ArrayList<>();
        Status status = Status.stay;
        long moveStartTime = 0;
        int moveStartIndx = 0;

        // A negative from is clamped to 0 and to is capped at the last index.
        int beg = from > 0 ? from : 0;
        int end = Math.min(messages.size() - 1, to);
        Message message = null;
        int indx = 0;
        // The loop stops before end, so the message at index end is not read; after a non-empty
        // loop indx equals end.
        for (indx = beg; indx < end; indx++) {
            message = messages.get(indx);
            float speed = message.getSpeed();

            if (speed > 0 && status == Status.stay) {
                status = Status.move;
                moveStartTime = message.getTime();
                moveStartIndx = indx;
            } else if (speed == 0 && status == Status.move) {
                status = Status.stay;
                trips.add(new Trip(moveStartIndx, indx, moveStartTime, message.getTime()));
                moveStartTime = 0;
                moveStartIndx = 0;
            }
        }
        // A trip still open at the end closes at index indx, with the time of the last message
        // read.
        if (status == Status.move) {
            trips.add(new Trip(moveStartIndx, indx, moveStartTime, message.getTime()));
        }
        // Merging comes first so short fragments can join before filtering. Trips 0 to 100 and 150
        // to 300 have a gap of 50, below 120, so they merge into 0 to 300, which lasts 300 and is
        // kept; filtering first would have dropped the 100-long fragment.
        return correctTrips(correctTrips(trips, Status.stay), Status.move);
    }

    private ArrayList<Trip> correctTrips(ArrayList<Trip> points, Status status) {
        ArrayList<Trip> correctPoints = new ArrayList<>();
        if (status == Status.stay) {
            Trip tpPrev = null;
            for (Trip tp : points) {
                if (tpPrev != null) {
                    // Gap between the previous trip's end time and this trip's start time.
                    long duration = tp.startMovTime - tpPrev.time;
                    if (duration < MIN_PARKING_TIME) {
                        // The merged trip becomes the new previous one, so a chain of short gaps
                        // folds into a single trip.
                        Trip trip = new Trip(tpPrev.startMovIndex, tp.indx, tpPrev.startMovTime, tp.time);
                        tpPrev = trip;
                        continue;
                    } else {
                        correctPoints.add(tpPrev);
                    }
                }
                tpPrev = tp;
            }
            if (tpPrev != null) {
                correctPoints.add(tpPrev);
            }

        } else {
            for (Trip tp : points) {
                long duration = tp.time - tp.startMovTime;
                // Strictly greater, so a trip lasting exactly 120 is dropped.
                if (duration > MIN_PARKING_TIME) {
                    correctPoints.add(tp);
                }
            }

        }
        return correctPoints;
    }

    /**
     * startMovIndex and indx are message indices of the trip's start and end; startMovTime and
     * time are the times recorded at those points.
     */
    public class Trip {
        public int startMovIndex;
        public int indx;
        public long startMovTime;
        public long time;

        public Trip(int startMovIndex, int indx, long startMovTime, long time) {
            this.startMovIndex = startMovIndex;
            this.indx = indx;
            this.startMovTime = startMovTime;
            this.time = time;
        }

        @Override
        public String toString() {
            return "Trip{" +
                    "startMovIndex=" + startMovIndex +
                    ", indx=" + indx +
                    ", startMovTime=" + startMovTime +
                    ", time=" + time +
                    '}';
        }
    }

    public enum Status {
        stay, move
    }
}
